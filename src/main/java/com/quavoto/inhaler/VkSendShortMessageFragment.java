/*
 * Builds a short message to a VK owner with a title, body text and attachments, then sends it.
 * Attachments come back through onActivityResult, which checks request and result codes and passes
 * them to resultActiv. resultActiv adds a thumbnail or an orange tile to a horizontal strip and
 * records a photo path in imageFilePath or a document string in docFilePath, and totalAttCount
 * counts both kinds. The send menu item starts SendMessage, which on a worker thread uploads each
 * photo path and saves it through the Api. It then appends the document strings and calls
 * api.sendMessage, so api must already have been built in onViewCreated from Account.access_token.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.perm.kate.api.Api;
import com.perm.kate.api.Photo;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class VkSendShortMessageFragment extends Fragment{
	/**
	 * Built in onViewCreated only when an access token exists; otherwise it stays null, and a send
	 * ends in the failure toast because the resulting exception is caught in doInBackground.
	 */
	Api api;
	/**
	 * Read from the fragment arguments; getLong yields 0 when the key is absent but arguments
	 * exist.
	 */
	public Long owner_id;
	String title;
	EditText vkSendShortMessageEditText;
	EditText vkSendShortTitleEditText;
	ImageView iv;
	/**
	 * Holds the thumbnail of the most recently picked gallery image; the camera branch does not
	 * write it.
	 */
	Bitmap bmResized;
	ArrayList<String> imageFilePath = new ArrayList<String>();
	ArrayList<String> docFilePath = new ArrayList<String>();
	/**
	 * Set in attach just before the camera is launched and read back in the RESULT_IMAGE_CAPTURE
	 * branch; the retained instance keeps it across activity recreation while the camera runs.
	 */
	Uri outputFileUri;
	/**
	 * Counts photos and documents together; attach refuses new items once it reaches 10, and the
	 * strip is hidden again when removals bring it to 0.
	 */
	Integer totalAttCount = 0;
	/**
	 * Incremented on each successful capture so the next capture file gets a new name, e.g.
	 * capture0.jpg then capture1.jpg.
	 */
	private int tempImagesCount = 0;
	HorizontalScrollView vkSendShortMessageAttachmentsScrollView;
	ViewGroup vkSendShortMessageAttachmentsLayout;
	Integer imagesAttCount = 0;
	Integer videosAttCount = 0;
	Integer docAttCount = 0;
	/**
	 * Kept as a field so the progress dialog's cancel listener can reach the running task.
	 */
	SendMessage sendMessage;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Retaining the instance preserves the attachment lists, counters and outputFileUri when
	    // the activity is recreated.
	    setRetainInstance(true);
	    Bundle args = getArguments();
	    if (args != null){
	    	 this.owner_id = args.getLong("owner_id");
	    	 this.title = args.getString("title");
	    }
	}
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	 
	  View v= inflater.inflate(R.layout.vksendshortmessagefrag, null);
	  vkSendShortMessageEditText = (EditText) v.findViewById(R.id.vkSendShortMessageEditText);
	  vkSendShortTitleEditText = (EditText) v.findViewById(R.id.vkSendShortTitleEditText);
	  vkSendShortMessageAttachmentsScrollView = (HorizontalScrollView) v.findViewById(R.id.vkSendShortMessageAttachmentsScrollView);
	  vkSendShortMessageAttachmentsLayout = (ViewGroup) v.findViewById(R.id.vkSendShortMessageAttachmentsLayout);
	  // Without this the framework would not call onCreateOptionsMenu, and the attach and send
	  // items would never appear.
	  setHasOptionsMenu(true);
	  return v;
	 }
	 public void resultActiv(Intent data, int code){
		 // The strip is shown before the switch, so it becomes visible even when a branch then
		 // fails and adds nothing.
		 vkSendShortMessageAttachmentsScrollView.setVisibility(View.VISIBLE);
		 switch (code) {
			case Const.RESULT_IMAGE_PICK:
				Uri uri = data.getData();
				if (uri != null) {
					try {
				        String[] column = { MediaStore.Images.Media.DATA };
				        // Resolves the picked content URI to a file path through the DATA column;
				        // a null cursor or a missing row throws and ends in the cantloadimage
				        // toast, with nothing added.
				        Cursor cursor = getActivity().getContentResolver().query(uri, column, null, null,null);
				        String currOpenedImagePath;
				        try {
				        	cursor.moveToFirst();
			                currOpenedImagePath = cursor.getString(0);
				        } finally {
				        	cursor.close();
				        }
		                    // The full file is decoded and then scaled to a 100x100 bitmap, which
		                    // is drawn into a 75dp square with FIT_XY.
		                    Bitmap bitmap = BitmapFactory.decodeFile(currOpenedImagePath);
		                    final File file = new File(currOpenedImagePath);
		                    final ImageView imageV = new ImageView(getActivity());
		                    int size = getDip(75);
		                    imageV.setLayoutParams(new ViewGroup.LayoutParams(size, size));
		                    imageV.setPadding(5, 5, 5, 5);
		                    imageV.setScaleType(ImageView.ScaleType.FIT_XY);
		                    bmResized = getResizedBitmap(bitmap, 100, 100);
		                    imageV.setImageBitmap(bmResized);
		                    imageV.setOnClickListener(new View.OnClickListener(){
		                    	@Override
		            			public void onClick(View v) {
		            				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		                			builder.setMessage(R.string.deletethispicture);
		                			builder.setPositiveButton(R.string.remove, new DialogInterface.OnClickListener() {
		                		           public void onClick(DialogInterface dialog, int id) {
		                		        	   vkSendShortMessageAttachmentsLayout.removeView(imageV);
		                		        	   // Removes only the first entry equal to this image's
		                		        	   // path, so the same image picked twice needs two
		                		        	   // removals.
		                		        	   for(int i=0; i < imageFilePath.size(); i++){
		                		        		   if(TextUtils.equals(imageFilePath.get(i), file.getPath())){
		                		        			   imageFilePath.remove(i);
		                		        			   totalAttCount--;
		                		        			   if(totalAttCount==0){vkSendShortMessageAttachmentsScrollView.setVisibility(View.GONE);}
		                		        			   break;
		                		        		   }
		                		        	   }
		                		           }
		                		       });
		                		       builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		                		           public void onClick(DialogInterface dialog, int id) {
		                		                dialog.cancel();
		                		           }
		                		        });
		                		       builder.show();
		            			}
		            		});
		                    // The path is recorded only after every earlier step has succeeded, so
		                    // a failure leaves the list, the counter and the strip unchanged.
		                    imageFilePath.add(currOpenedImagePath);
		                    totalAttCount++;
		                    vkSendShortMessageAttachmentsLayout.addView(imageV);
				    	}catch (Exception e) {
				    		Toast.makeText(getActivity(), R.string.cantloadimage, Toast.LENGTH_SHORT).show();
				    	}
				}
				break;
			case Const.RESULT_IMAGE_CAPTURE:
				try {
					final Uri selectedImage = outputFileUri;
					// The camera has written to outputFileUri rather than returning data, so the
					// bitmap is read back from that URI, and the intent is not used in this
					// branch.
					getActivity().getContentResolver().notifyChange(selectedImage, null);
					ContentResolver cr = getActivity().getContentResolver();
					Bitmap bitmap;
					bitmap = android.provider.MediaStore.Images.Media.getBitmap(cr, selectedImage);
					final ImageView imageV = new ImageView(getActivity());
                    int size = getDip(75);
                    imageV.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                    imageV.setPadding(5, 5, 5, 5);
                    imageV.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageV.setImageBitmap(getResizedBitmap(bitmap, 100, 100));
                    imageV.setOnClickListener(new View.OnClickListener(){
                    	@Override
            			public void onClick(View v) {
            				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                			builder.setMessage(R.string.deletethispicture);
                			builder.setPositiveButton(R.string.remove, new DialogInterface.OnClickListener() {
                		           public void onClick(DialogInterface dialog, int id) {
                		        	   vkSendShortMessageAttachmentsLayout.removeView(imageV);
                		        	   for(int i=0; i < imageFilePath.size(); i++){
	                		        		   if(TextUtils.equals(imageFilePath.get(i), selectedImage.getPath())){
	                		        			   imageFilePath.remove(i);
	                		        			   totalAttCount--;
	                		        			   if(totalAttCount==0){vkSendShortMessageAttachmentsScrollView.setVisibility(View.GONE);}
	                		        			   break;
	                		        		   }
                		        	   		}
                		           }
                		       });
                		       builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                		           public void onClick(DialogInterface dialog, int id) {
                		                dialog.cancel();
                		           }
                		        });
                		       builder.show();
            			}
            		});
                    // The same string, selectedImage.getPath(), is used by the removal dialog
                    // above, so the comparison there matches this entry.
                    imageFilePath.add(selectedImage.getPath());
                    totalAttCount++;
                    vkSendShortMessageAttachmentsLayout.addView(imageV);
				} catch (Exception e) {
					Toast.makeText(getActivity(), R.string.cantloadimage, Toast.LENGTH_SHORT).show();
				}
				break;
			case Const.RESULT_DOCUMENT_PICK:
				// Both values come from the extras set by the document picker activity; the link
				// string is later sent unchanged as an attachment.
				final String documentLink = data.getStringExtra("document");
				String documentTitle = data.getStringExtra("document_title");
				final LinearLayout square = new LinearLayout(getActivity());
				
				int size = getDip(70);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
	
				layoutParams.setMargins(5, 5, 5, 5);
				square.setPadding(5, 5, 5, 5);
				square.setLayoutParams(layoutParams); // causes layout update
				square.setGravity(Gravity.CENTER);
				square.setBackgroundColor(getActivity().getResources().getColor(R.color.orange));
				
				TextView textView = new TextView(getActivity());
				textView.setTextSize(10);
				textView.setTextColor(Color.WHITE);
				textView.setMaxLines(4);
				textView.setText(documentTitle);
				textView.setGravity(Gravity.CENTER);
				square.addView(textView);
				// One listener is set on both the tile and its text, so tapping either opens the
				// removal dialog.
				View.OnClickListener click = new View.OnClickListener(){
                	@Override
        			public void onClick(View v) {
        				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            			builder.setMessage(R.string.deletethisdoc);
            			builder.setPositiveButton(R.string.remove, new DialogInterface.OnClickListener() {
            		           public void onClick(DialogInterface dialog, int id) {
            		        	   vkSendShortMessageAttachmentsLayout.removeView(square);
            		        	   for(int i=0; i < docFilePath.size(); i++){
            		        		   if(docFilePath.get(i)==documentLink){
            		        			   docFilePath.remove(i);
            		        			   totalAttCount--;
            		        			   if(totalAttCount==0){vkSendShortMessageAttachmentsScrollView.setVisibility(View.GONE);}
            		        			   break;
            		        		   }
            		        	   }
            		           }
            		       });
            		       builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            		           public void onClick(DialogInterface dialog, int id) {
            		                dialog.cancel();
            		           }
            		        });
            		       builder.show();
        			}
        		};
		    	square.setOnClickListener(click);
				textView.setOnClickListener(click);
				docFilePath.add(documentLink);
				totalAttCount++;
				vkSendShortMessageAttachmentsLayout.addView(square);
	        	break;
			default:
	        	break;
			}
	 }
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);  
		 switch (requestCode) {
			case Const.RESULT_IMAGE_PICK:
					// The gallery case does not check resultCode; it only needs a returned URI, so
					// a cancelled pick, which returns no data, adds nothing.
					if (data != null) {
						if (data.getData() != null)
							resultActiv(data, requestCode);
					}
				break;
			case Const.RESULT_IMAGE_CAPTURE:
				// Only the result code is checked, because the capture branch reads outputFileUri
				// instead of data, which may be null. The counter is increased first so the next
				// capture gets a fresh file name.
				if (resultCode == Activity.RESULT_OK){
					  tempImagesCount++;
					  resultActiv(data, requestCode);
				}
				break;
			case Const.RESULT_DOCUMENT_PICK:
				if(data != null){
					if (resultCode == Activity.RESULT_OK){
						resultActiv(data, Const.RESULT_DOCUMENT_PICK);
					}
				}
				break;
			default:
				break;
		}
	 }
	 /**
	  * Picks the largest 1024-based unit from a base-1024 logarithm. For example, 1536 gives
	  * log10(1536)/log10(1024) ≈ 1.06, so digitGroups is 1, 1536/1024 = 1.5, and the result is
	  * "1.5 KB". A size of zero or less returns "0".
	  */
	 public static String getFileSize(long size) {
		    String hrSize;

		    if (size <= 0) {
		        hrSize = "0";
		    } else {
		        String[] units = { "B", "KB", "MB", "GB", "TB" };
		        int digitGroups = (int) (Math.log10(size) / Math.log10(1024.0));
		        hrSize = new DecimalFormat("#,##0.#").format(size / Math.pow(1024.0, digitGroups)) + " " + units[digitGroups];
		    }
		    return hrSize;
		}
    /**
     * Converts dp to pixels with rounding; for example, 75dp at density 2.0 gives (int)(150 + 0.5)
     * = 150 px.
     */
    public int getDip(int dp){	
    	// Get the screen's density scale
	    final float scale = getActivity().getResources().getDisplayMetrics().density;
	    // Convert the dps to pixels, based on density scale
	    int sizedp = (int) (dp * scale + 0.5f);
	    return sizedp;	
    }
	/**
	 * Takes the height before the width and scales each axis on its own, so the aspect ratio is
	 * not kept. For example, a 400x300 source with 100,100 gets factors 0.25 and about 0.333,
	 * giving 100x100. Filtering is off.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.vkSendShortMessageMenuAttachmentButton:
                attach();
                break;
            case R.id.vkSendShortMessageMenuSendButton:
                // A new task is created on each press because an AsyncTask instance can execute
                // only once.
                sendMessage = new SendMessage();
                // Before Honeycomb execute already runs tasks in parallel; later versions run them
                // one at a time by default, so startMyTask sends this one to the thread pool.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) 
                	sendMessage.execute();
                else startMyTask(sendMessage);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
 
        return result;
    }
	
	/**
	 * Offers the attachment picker only while fewer than ten attachments are recorded. Indices 0,
	 * 1 and 4 launch the camera, the gallery and the documents screen; any other index does
	 * nothing.
	 */
	public void attach(){
		if(totalAttCount < 10){
	        final String[] items =  getResources().getStringArray(R.array.vk_attachment_list);

	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        builder.setTitle(R.string.attachments);
	        builder.setItems(items, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int item) {
	            	switch (item) {
	            	case 0:
						{
							String state = Environment.getExternalStorageState();
							// The camera is launched only when external storage is mounted;
							// otherwise a toast is shown and outputFileUri is left as it was.
							if (state.equals(Environment.MEDIA_MOUNTED))
							{
						        // The capture name depends on tempImagesCount, which grows only
						        // after a successful capture, so a cancelled capture reuses the
						        // same name.
						        File file = new File(Const.getAppDir(), "capture"+String.valueOf(tempImagesCount)+".jpg");
						        outputFileUri = Uri.fromFile(file);
						        Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						        in.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);					              
						        startActivityForResult(in, Const.RESULT_IMAGE_CAPTURE);
							}
							else
								Toast.makeText(getActivity(), R.string.mediaNotMounted, Toast.LENGTH_SHORT).show();
						}
						break;
	            	case 1:
						{
							Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					        intent.setType("image/*");
					        intent.putExtra("return-data", true);
					        startActivityForResult(intent, Const.RESULT_IMAGE_PICK);
						}
						break;
	            	case 4:
						{
							// Opens this app's own activity on the documents fragment with
							// downloads turned off; its result arrives as RESULT_DOCUMENT_PICK.
							Intent i = new Intent(getActivity(), MainFragmentActivity.class);
							i.putExtra("fragment", Const.FRAGMENT_CODE_DOCUMENTS);
							i.putExtra("allowDownload", false);
							startActivityForResult(i, Const.RESULT_DOCUMENT_PICK);
						}
						break;
					default:
						break;
					}
	            }
	        });
	        AlertDialog alert = builder.create();
	        alert.show();	
		}else{
			Toast.makeText(getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    inflater.inflate(R.menu.vksendshortmessage, menu);
	    super.onCreateOptionsMenu(menu, inflater);
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	void startMyTask(AsyncTask asyncTask) {
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (Account.access_token != null) api = new Api(Account.access_token, Const.API_ID);
		// Prefills the title for a reply when a title argument was given.
		if (title != null)vkSendShortTitleEditText.setText("RE: "+title);
    }
	/**
	 * Uploads photos, then sends the message. onPreExecute and the progress and post callbacks run
	 * on the UI thread, and doInBackground runs on the worker thread.
	 */
	class SendMessage extends AsyncTask<Void, Integer, String>{
		ProgressDialog dialog;
		/**
		 * Set to false by any exception in doInBackground; it decides which toast onPostExecute
		 * shows and whether the activity finishes.
		 */
		boolean success = true;
		/**
		 * Full length of the current multipart body, used as the denominator for upload
		 * percentages.
		 */
		long totalSize;
		String resp;
		boolean justText = true;
		String server;
		/**
		 * Collects one "photo<owner>_<pid>," string for each uploaded image, then the document
		 * strings.
		 */
		ArrayList<String> attach = new ArrayList<String>();
		/**
		 * One-based index of the photo being uploaded, shown as "Uploading n/total".
		 */
		int currItemC = 1;
		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        dialog = new ProgressDialog(getActivity());
	        // A horizontal progress bar is used only when there are photos to upload; a text-only
	        // send shows a spinner, and justText keeps onProgressUpdate from touching it.
	        if(imageFilePath.size() > 0){
	        	justText = false;
	        	dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 
	        	dialog.setMessage("Uploading "+String.valueOf(currItemC)+"/"+String.valueOf(imageFilePath.size()));
	        }else{
	        	dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
	        	dialog.setMessage(getActivity().getResources().getString(R.string.plasewait)); 
	        }
	        dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
	        	@Override
	        	public void onCancel(DialogInterface arg0) {
	        		sendMessage.cancel(true);
	        	}
	        });
	        dialog.setCancelable(true);
	        dialog.show();
	    }
     @Override
	 protected String doInBackground(Void... params) {
                 try {
                	 for(int i=0; i < imageFilePath.size(); i++){
	                	// Each photo gets its own upload server and HTTP client. An exception at
	                	// any step skips the remaining photos and the send, because one try block
	                	// surrounds the whole loop.
	                	server = api.photosGetMessagesUploadServer();
	                	HttpClient httpClient = new DefaultHttpClient();
	                	try {
	                	HttpPost postRequest = new HttpPost(server);
	 					CustomMultipartEntity mpEntity = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
	 						@Override
	 						public void transferred(long num) {
	 							// Converts bytes written into a percent; for example, 51200 of
	 							// 204800 bytes publishes 25.
	 							publishProgress((int) (((float)num / (float)totalSize) * 100));
	 						}
	 					});
	 					File file = new File(imageFilePath.get(i));
	 					ContentBody cbFile = new FileBody(file, "image/jpeg");
	 					mpEntity.addPart("photo", cbFile);
	 					// The length is read after the photo part is added, so it covers the whole
	 					// body before the transfer begins.
	 					totalSize = mpEntity.getContentLength();
                     	postRequest.setEntity(mpEntity);
	 					HttpResponse response = httpClient.execute(postRequest);
                     	String responseText = EntityUtils.toString(response.getEntity());
                     	helper.WriteError("Response:"+responseText);
                     	// The reply text is wrapped in brackets and parsed as an array so its
                     	// single object can be taken from index 0.
                     	JSONArray responseArray = new JSONArray("["+responseText+"]");
                     	JSONObject uploadResult = responseArray.getJSONObject(0);
                     	final String serv = uploadResult.getString("server");
                     	final String hash = uploadResult.getString("hash");
                     	final String photo = uploadResult.getString("photo");
                     	helper.WriteWarn(serv);
                     	helper.WriteWarn(photo);
                     	helper.WriteWarn(hash);
                     	
                     	// Saves the uploaded photo with the server, photo and hash values, then
                     	// builds the attachment string from the first returned Photo.
                     	ArrayList<Photo> pp = api.saveMessagesPhoto(serv, photo, hash);
                     	attach.add("photo" + pp.get(0).owner_id + "_" + String.valueOf(pp.get(0).pid)+",");
                     	} finally {
                     	// Shut down the connection manager to ensure
                     	// immediate deallocation of all system resources
                     	httpClient.getConnectionManager().shutdown();
                     	}
                     	// Advanced only after a photo is fully saved, so progress messages during
                     	// upload show the item in flight.
                     	currItemC++;
                	 }
                	 // Documents go after all photos, keeping the order photos first, then
                	 // documents.
                	 attach.addAll(docFilePath);
                	 // The text and title are read from the EditText fields on the worker thread;
                	 // the remaining optional arguments are passed as null.
                	 api.sendMessage(owner_id, 0L, vkSendShortMessageEditText.getText().toString(), vkSendShortTitleEditText.getText().toString(), null, attach, null, null, null, null, null);
         		} catch (Exception e) {
                     success = false;
                     helper.WriteError("Can't send message. "+e.getMessage());
         		}
         return null;
 }
 @Override
 protected void onProgressUpdate(Integer... progress) {
	 // Text-only sends never publish progress, and the spinner dialog has no percentage to show.
	 if(!justText){
         dialog.setProgress(progress[0]);
         dialog.setMessage("Uploading "+String.valueOf(currItemC)+"/"+String.valueOf(imageFilePath.size()));
    }
 }
 @Override
 protected void onPostExecute(String result) {
         super.onPostExecute(result);
         // On success the host activity is closed; on failure the screen stays open with its
         // attachments so the user can try again.
         if (!success){
        	 Toast.makeText(getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
         }else{
        	 Toast.makeText(getActivity(), R.string.messagesent, Toast.LENGTH_SHORT).show();
        	 getActivity().finish();
         }
         // Cancelling the dialog fires its cancel listener, which calls sendMessage.cancel(true);
         // the task has already finished, so that call has no effect.
         dialog.cancel();
	}
}
}
