/*
 * Collects a name, description, optional picture and a type and subtype for a new community, then
 * creates it through the Api object on a background AsyncTask. Text watchers and spinner listeners
 * write user input straight into the m-prefixed fields, which onSaveInstanceState and onCreate
 * carry across recreation. The done button and the captcha dialog both start CreateGroupTask,
 * which reads those fields. The running flag is shared between the task and the view code:
 * onPreExecute sets it, onPostExecute clears it, and onCreateView uses it to restore the wait
 * dialog and the disabled button. A picker activity returns the photo path through
 * onActivityResult, and a successful create hands that path to UploaderService.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Api;
import com.perm.kate.api.Group;
import com.perm.kate.api.KException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class GroupCreatorFragment extends Fragment {

	/**
	 * Set in onCreateView to the hosting activity, and used for the picker intent, toasts and the
	 * upload intent.
	 */
	Context context;
	/**
	 * Built only when Account.access_token is non-null; if it stays null, the api.createGroup call
	 * throws NullPointerException, which doInBackground catches and reports as a plain failure.
	 */
	Api api;
	
	String mName;
	String mDescription;
	/**
	 * Holds a file path rather than a full URI, since it goes straight to BitmapFactory.decodeFile
	 * and to the upload service.
	 */
	String mPhotoURI;
	/**
	 * Spinner position, which doInBackground maps to an API type string: 0 to "group", 1 to
	 * "event", 2 to "public".
	 */
	int mType = 0;
	/**
	 * Zero-based spinner position; it is sent plus one, so the first entry goes out as 1.
	 */
	int mSubtype = 0;
	
	ProgressDialog dialog;
	Button mCancelButton;
	EditText mNameEditText;
	EditText mDescriptionEditText;
	Spinner mTypeSpinner;
	Spinner mSubtypeSpinner;
	ImageView mImageView;
	TextView mTextView;
	Button mButton;
	
	@Override
	public void onSaveInstanceState(Bundle outstate){
		super.onSaveInstanceState(outstate);
		
		// These keys must match the ones read back in onCreate.
		outstate.putInt("type", mType);
		outstate.putInt("subtype", mSubtype);
		outstate.putString("name", mName);
		outstate.putString("description", mDescription);
		outstate.putString("photo_uri", mPhotoURI);
		outstate.putBoolean("running", running);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getActivity().invalidateOptionsMenu();
		// The retained instance keeps a running CreateGroupTask's fragment across a rotation, so
		// its result reaches the new activity.
		setRetainInstance(true);
		
		// A null bundle means a fresh start, so the field defaults above stay in effect.
		if (savedInstanceState != null){
			mType = savedInstanceState.getInt("type");
			mSubtype = savedInstanceState.getInt("subtype");
			mName = savedInstanceState.getString("name");
			mDescription = savedInstanceState.getString("description");
			mPhotoURI = savedInstanceState.getString("photo_uri");
			running = savedInstanceState.getBoolean("running");
			
			
		}
		if (Account.access_token != null) {
			api = new Api(Account.access_token, Const.API_ID);
		} 

    }
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        View v = inflater.inflate(R.layout.group_creator_fragment, null);
	        context = getActivity();
	        
	        // A true running flag means a task is still in flight; its dialog went with the old
	        // view, so a new one is shown.
	        if (running){
				dialog = new ProgressDialog(getActivity());
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setMessage(getActivity().getResources().getString(
						R.string.plasewait));
				dialog.setCancelable(true);
				dialog.show();
			}
	        
	        mButton = (Button) v.findViewById(R.id.done_button);
	        // Keeps the user from starting a second create while one is still in flight.
	        mButton.setEnabled(!running);
	        
	        mCancelButton = (Button) v.findViewById(R.id.cancel);
	        
		    mCancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					getActivity().finish();
					
				}
			});
	        
	        mNameEditText = (EditText) v.findViewById(R.id.name_edit_text);
	        mNameEditText.addTextChangedListener(textWatcher1);
	        
	        mDescriptionEditText = (EditText) v.findViewById(R.id.description_edit_text);
	        mDescriptionEditText.addTextChangedListener(textWatcher2);
	        
	        mTextView = (TextView) v.findViewById(R.id.textView1);
	        
	        mImageView = (ImageView) v.findViewById(R.id.imageView);
	        mImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, MainFragmentActivity.class);
					intent.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_PICKER);
					// These extras ask the picker for a single image, taken from the gallery only.
					intent.putExtra("temp_images_count", 0);
					intent.putExtra("only_gallery", true);
					intent.putExtra("attach_limit", 1);
					startActivityForResult(intent, Const.REQUEST_CODE_PHOTO_SELECTOR);
				}
			});
	        
	        if (mPhotoURI != null){
	        	displayImage();
	        }
	        
	        mTypeSpinner = (Spinner) v.findViewById(R.id.spinner1);
	        mTypeSpinner.setSelection(mType);
	        mTypeSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					mType = position;
					// The subtype choice only applies to position 2, the "public" type.
					mSubtypeSpinner.setEnabled( position == 2);
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
					
				}
			});
	        
	        mSubtypeSpinner = (Spinner) v.findViewById(R.id.spinner2);
	        // Mirrors the listener's rule for a restored mType, since the listener may not have
	        // run yet.
	        mSubtypeSpinner.setEnabled( mType == 2);
	        mSubtypeSpinner.setSelection(mSubtype);
	        mSubtypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					mSubtype = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
	        
	        // setText fires the text watcher, which writes the same value back into mName.
	        if (mName != null){
	        	mNameEditText.setText(mName);
	        }
	        if (mDescription != null){
	        	mDescriptionEditText.setText(mDescription);
	        }
	        
	        if (mPhotoURI != null){
	        	mTextView.setVisibility(View.GONE);
	        }
	        
	        
	        mButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// mName stays null until the user types in the name field, so nothing is sent
					// before then; the two null params mean a first attempt with no captcha.
					if (mName != null){
						new CreateGroupTask().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, null, null);
					}
					
				}
			});
	        
            return v;
	 }
	 
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	     // The documents menu item is consumed without any action, and true is returned for it.
	     boolean retVal = true;
	     switch (item.getItemId()) {
	     	case R.id.vkDocumentsAddMenu:
	     		
	             break;

	         default:
	             retVal = super.onOptionsItemSelected(item);
	     }

	     return retVal;
	 }
	 
	 @Override 
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
		    super.onActivityResult(requestCode, resultCode, data);

		    switch (requestCode) {
		       case Const.REQUEST_CODE_PHOTO_SELECTOR:				   
				   // Any result that arrives without data is ignored.
				   if (data != null)
				   {
					   switch (resultCode)
					   {
					   	case PhotoSelectorFragment.RESULT_IMAGE_CAPTURED:
					   		// image path returned as a URI string
					   		try {
	     						Uri selectedImage = Uri.parse (data.getStringExtra("image_path"));
	     						getActivity().getContentResolver().notifyChange(selectedImage,null);
	     						mPhotoURI = selectedImage.getPath();
	     						displayImage();
	     					}
	     					catch (Exception ex){
	     						Toast toast = Toast.makeText(context, R.string.cantloadimage, Toast.LENGTH_SHORT);
								toast.show();
	     					}
					   		break;
					   	case PhotoSelectorFragment.RESULT_PHOTOS_SELECTED:
					   		// items picked from the gallery
					   		ArrayList<BucketItem> selectedBuckets = data.getParcelableArrayListExtra("selected_bucket_items");
					   		if (selectedBuckets != null){
								// Only the first item is used, which matches the picker's
								// attach_limit of 1.
								BucketItem buck = selectedBuckets.get(0);
								mPhotoURI = buck.data;
								displayImage();
							  
							}
					   		break;
					   }
				   }
	     	}
	 }
	 
	 /**
	  * Decodes the whole file, scales it to 200 by 200 through helper, and hides the hint text
	  * only once a bitmap decodes. A file that does not decode leaves the view unchanged, and any
	  * exception is only logged.
	  */
	 void displayImage(){
		if (mPhotoURI != null){
			try {
		    	BitmapFactory.Options options = new BitmapFactory.Options();
		    	options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		 		Bitmap bitmap = BitmapFactory.decodeFile(mPhotoURI, options);
		 		if (bitmap != null){
		 			bitmap = helper.getResizedBitmap(bitmap, 200, 200);				    
		 		    mImageView.setImageBitmap(bitmap);		    
		 		    mTextView.setVisibility(View.GONE);
		 		}  
			}
			catch (Exception e){
				helper.WriteError("cant display image: " + e.getMessage());
			}
			
		}
	}
	 
	 @Override 
	 public void onViewCreated (View view,Bundle savedInstanceState){
		 super.onViewCreated(view, savedInstanceState);
	 }
	 
	 /**
	  * Shows the captcha image from the exception's URL. OK reruns CreateGroupTask with the
	  * captcha sid and the typed text, and Cancel just closes the dialog. A null exception shows
	  * nothing.
	  */
	 public void showCaptcha (final KException e){
			if (e != null){
				AlertDialog.Builder dialog =  new AlertDialog.Builder(getActivity());
				View view = View.inflate(getActivity(), R.layout.captcha, null);
				final EditText text = (EditText)view.findViewById(R.id.textView);
				ImageView image = (ImageView)view.findViewById(R.id.imageView);
				ImageLoader.getInstance().displayImage( e.captcha_img, image);
				dialog.setPositiveButton("OK",
	            		new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new CreateGroupTask()
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										e.captcha_sid,
										text.getText().toString());
							}
						});
				dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialog.setView(view);
				dialog.show();
			}

		}
	 
	 /**
	  * This flag is also saved in the bundle, so a recreated view knows a task is still pending.
	  */
	 boolean running = false;
	 
	 /**
	  * The task records its outcome in these fields during doInBackground, and onPostExecute reads
	  * them on the UI thread.
	  */
	 class CreateGroupTask extends AsyncTask<Object, Void, Void> {
				
				KException exc;
				/**
				 * Starts true and is cleared by any caught exception.
				 */
				boolean success = true;
				boolean captcha = false;
				Group group ;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					
					running = true;
					dialog = new ProgressDialog(getActivity());
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setMessage(getActivity().getResources().getString(
							R.string.plasewait));
					dialog.setCancelable(true);
					dialog.show();
					mButton.setEnabled(false);
				}

				@Override
				protected Void doInBackground(Object... params) {
					// Both params are null on the first attempt; on a captcha retry they hold the
					// sid and the user's answer.
					String c_sid = (String)params [0];
					String c_key = (String)params [1];
					
					
					try {
						String type = null;
						// Any other mType leaves type null.
						switch (mType){
							case 0:
								type = "group";
								break;
							case 1:
								type = "event";
								break;
							case 2:
								type = "public";
								break;
						}
						
						group = api.createGroup(mName,
								mDescription, 
								type, 
								mSubtype + 1, 
								c_sid , c_key);
						}
					catch(NullPointerException e){
						success = false;
						helper.WriteError("Can't send message. " + e.getMessage());
					} catch (IOException e) {
						success = false;
						e.printStackTrace();
					} catch (JSONException e) {
						success = false;
						e.printStackTrace();
					} catch (KException e){
						success = false;
						// Only a KException that carries a captcha sid leads to the captcha
						// dialog; any other error counts as a plain failure.
						if (e.captcha_sid != null){
							captcha = true;
							exc = e;
						}
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					running = false;
					try{
						mButton.setEnabled(true);
						// Captcha is tested first because a captcha error also leaves success
						// false.
						if (captcha) {
							showCaptcha(exc);
						} else if (success) {
							
							helper.launchGroupActivity(getActivity(), group.gid);
							
							if (mPhotoURI != null){
								Intent in = new Intent(context,
										UploaderService.class);							
								in.putExtra("task", UploaderService.TASK_UPLOAD_PROFILE_PHOTO);
								in.putExtra("path", mPhotoURI);
								// The owner id is the negated group id, so gid 42 is sent as -42.
								in.putExtra("owner_id", -group.gid);
								getActivity().startService(in);
							}
							
							getActivity().finish();
						} else {
							Toast toast = Toast.makeText(getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT);
							toast.show();
						}
						// The try block catches every exception from this branch, so none reaches
						// the caller.
						dialog.cancel();
					}
					catch (Exception ex){
						
					}
					

				}
		 }
	 
		/**
		 * Created with the fragment, so it already exists when onCreateView attaches it.
		 */
		private TextWatcher textWatcher1 = new TextWatcher() {	
		// the user's changes are saved here
		public void onTextChanged(CharSequence c, int start, int before, int count) {
		   mName = c.toString();
		}

		public void beforeTextChanged(CharSequence c, int start, int count, int after) {
		}

		public void afterTextChanged(Editable c) {
		}
		};
		
		private TextWatcher textWatcher2 = new TextWatcher() {		
		// the user's changes are saved here
		public void onTextChanged(CharSequence c, int start, int before, int count) {
		   mDescription = c.toString();
		}

		public void beforeTextChanged(CharSequence c, int start, int count, int after) {
		}

		public void afterTextChanged(Editable c) {
		}
		};
	
	 @Override
	 public void onDestroyView(){
	     // Closing the dialog here keeps it from outliving its view; running stays set, so the
	     // next onCreateView shows a new one.
	     if (dialog != null && dialog.isShowing()) {
	         dialog.dismiss();
	     }
	     super.onDestroyView();
	 }
	 
	
}
