/*
 * Screen for composing a message with a title, a body and up to ten image or document attachments.
 * The attachment menu and its listener start camera, gallery or document activities;
 * onActivityResult filters their results and passes them to handleMediaResult, which adds a
 * thumbnail or tile to attachmentsLayout, records the path in photoPaths or documentPaths and
 * raises attachmentCount. The remove listeners undo those three steps, and the send menu item
 * starts SendMessageTask12, which reads the lists, both text fields, ownerId and api from this
 * fragment.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class SendMessageFragment extends Fragment  {
	
	public Long ownerId;
	com.perm.kate.api.Api api;
	EditText messageEditText;
	EditText titleEditText;
	String title;
	SendMessageTask12 sendTask;
	HorizontalScrollView attachmentsScrollView;
	ViewGroup attachmentsLayout;
	/**
	 * Image file paths to upload, in the order they were added; the remove listeners find entries
	 * by comparing them with a view's file or Uri path.
	 */
	ArrayList<String> photoPaths = new ArrayList<String>();
	ArrayList<String> documentPaths = new ArrayList<String>();
	/**
	 * Number of thumbnails and tiles in the row; showAttachmentMenu refuses new ones at 10, and
	 * the remove listeners hide the row when it drops to 0.
	 */
	Integer attachmentCount = 0;
	/**
	 * Feeds the capture file name; it is raised only after a successful capture, so a cancelled
	 * capture reuses the same name.
	 */
	int captureCounter = 0;
	Bitmap lastBitmap;
	/**
	 * Set by AttachmentChoiceListener before the camera starts and read back in handleMediaResult,
	 * since the captured image is taken from this Uri.
	 */
	Uri captureUri;
	Integer bookkeepingCount = 0;	

    Integer extraCount = 0;
	Integer slotCount = 0;
	
	/**
	 * Stretches to exactly newWidth by newHeight without keeping the aspect ratio, and height
	 * comes first; a 400x200 bitmap sent to 100x100 gets scales of 0.25 and 0.5.
	 */
	public static Bitmap scaleBitmap (Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
       

        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,false);       

        // "RECREATE" THE NEW BITMAP
        return resizedBitmap;  
    }
	
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: at density 1.5, 75 dp gives
	 * 112.5 + 0.5 = 113 px.
	 */
	public int dpToPx(int dp) {
		final float scale = getActivity().getResources().getDisplayMetrics().density;
		int px = (int) (dp * scale + 0.5f);
		return px;
	}
	

	public void showAttachmentMenu() {
		// The menu opens only while fewer than 10 attachments are shown; at 10 a toast appears
		// instead.
		if (attachmentCount < 10) {
			final String[] dialogMenuItems = getResources().getStringArray(R.array.vk_attachment_list);
			AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
			ab.setTitle(R.string.attachments);			
			AttachmentChoiceListener cl = new AttachmentChoiceListener(this);			
			ab.setItems(dialogMenuItems, cl);
			AlertDialog ad = ab.create(); 
			ad.show();
		}
		else Toast.makeText(getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
	
	}
	
	public void handleMediaResult(Intent data, int requestCode) {
		// The row is made visible first, for every request code, even if loading then fails.
		attachmentsScrollView.setVisibility(View.VISIBLE);
		switch (requestCode) {
		case Const.RESULT_IMAGE_PICK:
	        Uri uri = data.getData();
	        if (uri != null) {
	        	Cursor cursor = null;
	        	try {
	        	// Asks MediaStore for the DATA column, which holds the picked image's file path;
	        	// that path is what gets uploaded and matched on removal.
	        	String[] projection = { MediaStore.Images.Media.DATA };
	        	cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
	        	cursor.moveToFirst();
	        	String imageFilePath = cursor.getString(0);
	            Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath);
		        File photoFile = new File(imageFilePath);
		        
		        ImageView iv = new ImageView(getActivity());
		        
		        int dp75 = dpToPx(75);
		        
	         	
	         	android.view.ViewGroup.LayoutParams ivLP =new ViewGroup.LayoutParams(dp75, dp75);
	         	
	         	iv.setLayoutParams(ivLP);
	         	iv.setPadding(5, 5, 5, 5);
	         	iv.setScaleType(ScaleType.FIT_XY);
	         	
	         	// The 100x100 bitmap goes into a 75 dp view with FIT_XY, so it is stretched again
	         	// to the view's size.
	         	lastBitmap = scaleBitmap(bitmap,100,100);
	           iv.setImageBitmap(lastBitmap);
	         	PhotoClickListener5 iclick = new PhotoClickListener5(this,iv,photoFile);
	         	iv.setOnClickListener(iclick);
	         	
	         	photoPaths.add(imageFilePath);
	         	attachmentCount += 1;
	        
	         	
	         	attachmentsLayout.addView(iv);
	        	cursor.close();
	        	
	        	} catch (Exception e) {
	        		Toast.makeText(this.getActivity(), R.string.cantloadimage, Toast.LENGTH_SHORT).show();
	        	} finally {
	        		// On success the cursor was already closed in the try; this closes it only
	        		// when an exception left it open.
	        		if (cursor != null && !cursor.isClosed()) cursor.close();
	        	}
	        	
	        }
	        break;
		case Const.RESULT_IMAGE_CAPTURE:
			try {
				// Uses the captureUri set before the camera launched; data is not read here, so a
				// null result intent does no harm.
				Uri myUri = captureUri;
					ContentResolver cr = getActivity().getContentResolver();
					cr.notifyChange(myUri, null);			
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(cr, myUri);
					ImageView iv = new ImageView(getActivity());
					
			        int dp75 = dpToPx(75);
			        
		         	
		         	android.view.ViewGroup.LayoutParams ivLP =new ViewGroup.LayoutParams(dp75, dp75);
		         	
		         	iv.setLayoutParams(ivLP);
		         	iv.setPadding(5, 5, 5, 5);
		         	iv.setScaleType(ScaleType.FIT_XY);
		         	
		        	bitmap = scaleBitmap(bitmap,100,100);
		            iv.setImageBitmap(bitmap);								
					// The listener keeps the Uri so removal can match it through getPath, the same
					// value added to photoPaths below.
					UriPhotoClickListener iclick = new UriPhotoClickListener(this,iv,myUri);
		         	iv.setOnClickListener(iclick);
		         	
		         	photoPaths.add(myUri.getPath());
		         	attachmentCount += 1;
		         	attachmentsLayout.addView(iv);		
					
				} catch (Exception e) { 
					 Toast.makeText(this.getActivity(), R.string.cantloadimage, Toast.LENGTH_SHORT).show();
				}
			break;				
		case Const.RESULT_DOCUMENT_PICK: //select document
			// The document activity returns the attachment string and a display title as extras;
			// the string later goes into the message's attachments unchanged.
			String document = data.getStringExtra("document");
	    	String documentTitle = data.getStringExtra("document_title");
	    	
	    	LinearLayout ll = new LinearLayout(getActivity());
	    	int wh = dpToPx(70);
	    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wh,wh);

	    	params.setMargins(5, 5, 5, 5);
	    	ll.setPadding(5, 5, 5, 5);
	    	ll.setLayoutParams(params);
	    	
	    	ll.setGravity(Gravity.CENTER);
	    	ll.setBackgroundColor(getActivity().getResources().getColor(R.color.orange));
	    	TextView tv = new TextView(getActivity());
	    	
	    	tv.setTextSize(10);
	    	tv.setTextColor(0xFFFFFFFF);
	    	tv.setMaxLines(4);
	    	tv.setText(documentTitle);
	    	tv.setGravity(Gravity.CENTER);
	        	    	ll.addView(tv);
		    
		    // The listener is set on both the tile and its TextView so a tap on either opens the
		    // dialog, and it keeps this exact String instance for the identity match on removal.
		    DocumentClickListener dc = new DocumentClickListener(this,ll,document);
		    ll.setOnClickListener(dc);
		    tv.setOnClickListener(dc);
	         	
	         	documentPaths.add(document);
	         	attachmentCount += 1;
	         	attachmentsLayout.addView(ll);
	}
	}
	
	/**
	 * executeOnExecutor needs API 11, and the thread pool lets the send task run alongside other
	 * AsyncTasks.
	 */
	@TargetApi(11)
	void executeTask(AsyncTask task) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	  // Image pick ignores resultCode and relies on data carrying a Uri; capture checks only
	  // resultCode, because its image is read from captureUri.
	  switch (requestCode) {
	  case Const.RESULT_IMAGE_PICK:
		  if (data != null && data.getData() != null) { handleMediaResult(data,requestCode); }
		  break;
	  case Const.RESULT_IMAGE_CAPTURE:
		  if (resultCode == Activity.RESULT_OK) {
			  // Raised before handling so the next capture writes to a new name, such as
			  // capture1.jpg after capture0.jpg.
			  captureCounter += 1;
			  handleMediaResult(data,requestCode);
		  }
		  break;
	  case Const.RESULT_DOCUMENT_PICK:
		  if (data != null && resultCode == Activity.RESULT_OK) {
			  handleMediaResult(data,Const.RESULT_DOCUMENT_PICK);
		  }
		  break;
	  }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, and with it captureUri and the attachment lists, when the activity
		// is recreated on a configuration change.
		setRetainInstance(true);
		Bundle args = getArguments();
		if (args != null) {
			// getLong gives 0 when the key is missing.
			ownerId = args.getLong("owner_id");
			title = args.getString("title");
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.vksendshortmessage, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.vksendshortmessagefrag, null);
		messageEditText = (EditText) v.findViewById(R.id.vkSendShortMessageEditText);
		titleEditText = (EditText) v.findViewById(R.id.vkSendShortTitleEditText);
		attachmentsScrollView = (HorizontalScrollView) v.findViewById(R.id.vkSendShortMessageAttachmentsScrollView);
		attachmentsLayout = (ViewGroup) v.findViewById(R.id.vkSendShortMessageAttachmentsLayout);
		// Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
		// fragment.
		setHasOptionsMenu(true);
		return v;
	}


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.vkSendShortMessageMenuSendButton:
                sendTask = new SendMessageTask12(this);
                // executeOnExecutor does not exist below Honeycomb, so plain execute is used
                // there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                    sendTask.execute();
                else
                    executeTask(sendTask);
                return true;
            case R.id.vkSendShortMessageMenuAttachmentButton:
            	showAttachmentMenu();
            	return true;
        }
        return super.onOptionsItemSelected(item);
    }
   
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	// Without an access token api stays null; the send task uses api only inside its try
    	// block, so a send then shows the failure toast.
    	if (Account.access_token != null) {
    		api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
    	}
    	// A title argument marks a reply, so it is shown with the RE: prefix.
    	if (title != null) { 
    		titleEditText.setText("RE: "+title);
    	}
    }

	
}
