/*
 * Lets the user collect photos from the device into a thumbnail list and send them for upload into
 * an album. onCreate reads the owner, album and group ids from the arguments and opens the photo
 * picker through attach(). Picker results arrive in onActivityResult, which wraps each image in a
 * Photo holding a thumbnail, file path and byte size, and adds it to the adapter. The send menu
 * item hands the adapter's list and the ids to UploaderService and finishes the activity. The
 * inner UploadPhotos task can instead upload each file itself: it gets an upload server from the
 * API, posts the file as multipart, then saves it through the API, while a progress dialog reads
 * the shared counter currItemC.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.perm.kate.api.Api;
import com.perm.kate.api.Photo;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class VkAddPhotoToAlbumFragment extends Fragment {
	Api api;
	VkAddPhotosToAlbumAdapter adapter; 
	ImageView iv;
	String title;
	public long owner_id;
	long aid;
	long gid;
	ListView listView;
	UploadPhotos uploadPhotos;
	ProgressDialog dialog;
	ArrayList<Photo> photos = new ArrayList<Photo>();
	/**
	 * Counts every photo added to the adapter, whichever branch added it.
	 */
	Integer totalAttCount = 0;
	ContentResolver cr;
    /**
     * Incremented once per camera capture and passed to the picker as "temp_images_count".
     */
    private int tempImagesCount = 0;
    Uri outputFileUri;
    /**
     * One-based index of the photo being uploaded, shown in the dialog as "Uploading 2/5" and
     * advanced after each file.
     */
    int currItemC = 1;

	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		// Keeps this instance, with its photo list and any running upload task, across
		// configuration changes, so onViewCreated can show a new dialog for a task still running.
		setRetainInstance(true);
		Bundle bundle = getArguments();
		if (bundle != null) {
			owner_id = bundle.getLong("owner_id");
			aid = bundle.getLong("album_id");
            gid = bundle.getLong("group_id");
		}
        // The adapter is built over the photos list this fragment holds.
        adapter = new VkAddPhotosToAlbumAdapter(getActivity(),photos);
        // The picker opens as soon as the fragment is created, before any view exists.
        attach();
		cr = getActivity().getContentResolver();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.vk_upload_photos_to_album_fragment, null);
        listView = (ListView) v.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(true);
        listView.setClickable(false);
		setHasOptionsMenu(true);
		return v;
	}

    /**
     * Handles a pick or capture result passed in by the caller. In either branch, an exception
     * thrown while loading shows a "can't load image" toast and adds nothing.
     */
    public void resultActiv(Intent data,int code){
        Photo photo = new Photo();
        switch (code) {
            case Const.RESULT_IMAGE_PICK:
				Uri uri = data.getData();
                if (uri != null) {
                    try {
                        // Asks the content provider for the file-path column of the picked image
                        // so the file can be decoded and measured.
                        Cursor cursor = getActivity().getContentResolver().query(uri,new String[] {android.provider.MediaStore.Images.ImageColumns.DATA} ,null,null,null);
                        try {
                        cursor.moveToFirst();
                        photo.src = cursor.getString(0);
                        Bitmap bitmap = BitmapFactory.decodeFile(photo.src);
						File file = new File(photo.src);
                		photo.size = file.length();
                        // Only a 100x100 thumbnail is kept in memory; the upload later reads the
                        // full file from photo.src.
                        photo.bitmap = getResizedBitmap(bitmap,100,100);
                        adapter.add(photo);
                        totalAttCount++;
                        } finally {
                        cursor.close();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), R.string.cantloadimage, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
			case Const.RESULT_IMAGE_CAPTURE:
                try {
					Uri selectedImage = outputFileUri;
                    getActivity().getContentResolver().notifyChange(selectedImage, null);
                    photo.bitmap = getResizedBitmap(MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImage),100,100);
					File file = new File(selectedImage.getPath());
                	photo.size = file.length();
					photo.src = selectedImage.getPath();
                    adapter.add(photo);
                    totalAttCount++;
                } catch (Exception e) {
					Toast.makeText(getActivity(), R.string.cantloadimage, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
	
	/**
	 * Scales each axis separately, so the aspect ratio is not kept: a 400x200 bitmap resized to
	 * 100x100 gets scaleWidth 0.25 and scaleHeight 0.5. Note that the height comes before the
	 * width in the parameters.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,matrix, false);
		return resizedBitmap;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
            case R.id.vkUploadPhotoAttachmentButton:
                attach();
                break;
			case R.id.vkUploadPhotoSendButton:
                Intent in = new Intent(getActivity(),UploaderService.class);
                in.putExtra("task", UploaderService.TASK_UPLOAD_PHOTOS);
                in.putExtra("aid",aid);
                in.putExtra("gid",gid);
                // Photo must be Parcelable for this call; the service gets the adapter's current
                // list, including captions set on its items.
                in.putParcelableArrayListExtra("photos",adapter.list);
                getActivity().startService(in);
                // The activity closes right after the service starts, so the upload goes on
                // without this screen.
                getActivity().finish();
		    	break;
			default:
				consumed = super.onOptionsItemSelected(item);
				break;
		}
		return consumed;
	}

	/**
	 * Opens the picker in gallery-only mode with the number of images captured so far; the result
	 * comes back to onActivityResult under REQUEST_CODE_PHOTO_SELECTOR.
	 */
	public void attach() {
        Intent i = new Intent(getActivity(),MainFragmentActivity.class);
        i.putExtra("fragment",Const.FRAGMENT_CODE_PHOTO_PICKER);
		i.putExtra("temp_images_count",tempImagesCount);
        i.putExtra("only_gallery",true);
        startActivityForResult(i,Const.REQUEST_CODE_PHOTO_SELECTOR);
    }

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.vk_upload_photos, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@TargetApi(11)
	void startMyTask(AsyncTask asyncTask) {
		// Uses the thread-pool executor so the task can run alongside other tasks instead of
		// waiting in the default serial queue; this call needs API level 11.
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * The Api client is created only when an access token exists. If a retained upload task is
	 * still running, a new dialog is shown because the earlier one belonged to the destroyed view.
	 */
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (Account.access_token != null)
			api = new Api(Account.access_token, Const.API_ID);
		if (uploadPhotos!=null&&uploadPhotos.getStatus() == AsyncTask.Status.RUNNING) {
			dialog = new ProgressDialog(getActivity());
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMessage("Uploading " + String.valueOf(currItemC) + "/"
					+ String.valueOf(photos.size()));
			dialog.setOnCancelListener(new ProgressDialog.OnCancelListener() {
				public void onCancel(DialogInterface dialogInterface) {
					uploadPhotos.cancel(true);
				}
			});
			dialog.setCancelable(true);
			dialog.show();
		}
	}

    /**
     * Only picker results are handled, and a null data intent is ignored. Either result code ends
     * with notifyDataSetChanged so the list redraws.
     */
    public void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Const.REQUEST_CODE_PHOTO_SELECTOR:
                if (data != null) {
                    switch (resultCode) {
                        case PhotoSelectorFragment.RESULT_PHOTOS_SELECTED:
                            ArrayList<BucketItem> selectedBuckets = data.getParcelableArrayListExtra("selected_bucket_items");
                            Photo photo;
                            if (selectedBuckets != null) {
                                BucketItem buck;
                                for (int i = 0; i < selectedBuckets.size(); i++) {
                                    photo = new Photo();
                                    buck = selectedBuckets.get(i);
									// The thumbnail is fetched from the media store by the item's
									// id, not decoded from the file.
									photo.bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, buck._ID, MediaStore.Video.Thumbnails.MICRO_KIND, null);
									photo.src = buck.data;
                                    File file = new File(photo.src);
                                    photo.size = file.length();
									photo.pid = buck._ID;
									totalAttCount++;
                                    adapter.add(photo);
                                }
                            }
                            break;
                        case PhotoSelectorFragment.RESULT_IMAGE_CAPTURED:
                        	// Counted before loading, so a capture that then fails to load still
                        	// raises the count sent to the picker.
                        	tempImagesCount++;
                            try{
                            	photo = new Photo();
                                // The picker returns the capture as a string that is parsed as a
                                // Uri; its path part is used as the file location.
                                Uri selectedImage = Uri.parse(data.getStringExtra("image_path"));
                                getActivity().getContentResolver().notifyChange(selectedImage, null);
                                photo.bitmap = helper.getResizedBitmap(MediaStore.Images.Media.getBitmap(cr, selectedImage),100,100);
								photo.src = selectedImage.getPath();
                                File file = new File(photo.src);
                                photo.size = file.length();
                				totalAttCount++;
                                adapter.add(photo);
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), R.string.cantloadimage, Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }
    
	/**
	 * Uploads every adapter item in order on a background thread. justText turns false in
	 * onPreExecute, so progress updates touch the dialog only once it exists.
	 */
	class UploadPhotos extends AsyncTask<Void, Integer, String> {
		String server, resp;
		long totalSize;
		boolean success = true;
		ArrayList<String> attach = new ArrayList<String>();
		boolean justText = true;

		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			justText = false;
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMessage("Uploading " + String.valueOf(currItemC) + "/"
					+ String.valueOf(adapter.getCount()));
			dialog.setOnCancelListener(new ProgressDialog.OnCancelListener() {
				public void onCancel(DialogInterface dialogInterface) {
					uploadPhotos.cancel(true);
				}
			});
			dialog.setCancelable(true);
			dialog.show();
		}

		/**
		 * One upload server is requested for all photos. Each photo uses its own HttpClient, shut
		 * down in the finally block. Any exception ends the whole loop and sets success to false;
		 * photos saved before that stay saved.
		 */
		protected String doInBackground(Void... uri) {
			try {
				server = api.photosGetUploadServer(aid, gid);
				for (int i = 0; i < adapter.getCount(); i++) {
					HttpClient httpclient = new DefaultHttpClient();
					try {
					HttpPost httppost = new HttpPost(server);
					CustomMultipartEntity mpEntity = new CustomMultipartEntity(
							new CustomMultipartEntity.ProgressListener() {
								public void transferred(long num) {
									// Converts bytes sent to a percentage of the current file:
									// 250000 of 1000000 bytes gives 25.
									publishProgress((int) ((num / (float) totalSize) * 100));
								}
							});
					File file = new File(adapter.getItem(i).src);
					ContentBody cbFile = new FileBody(file,"image/jpeg");
					mpEntity.addPart("file1", cbFile);
					// Set before execute, so the listener divides by the length of the file being
					// sent now.
					totalSize = mpEntity.getContentLength();
					httppost.setEntity(mpEntity);
					String Response = EntityUtils.toString(httpclient.execute(httppost).getEntity());        
					helper.WriteError("Response:" +Response);
					// The response is wrapped in brackets and parsed as a one-element array to get
					// its single object.
					JSONArray array = new JSONArray("[" + Response + "]");
					JSONObject uploadResult = array.getJSONObject(0);
					String serv = uploadResult.getString("server");
					String hash = uploadResult.getString("hash");
					String photo = uploadResult.getString("photos_list");
					// This local aid hides the fragment's field; the album id returned by the
					// server is the one passed to photosSave.
					Long aid = uploadResult.getLong("aid");
					String caption = adapter.getItem(i).phototext;
					helper.WriteWarn(serv);
					helper.WriteWarn(photo);
					helper.WriteWarn(hash);
					ArrayList<Photo> pp = api.photosSave(serv, photo, aid,gid, hash, caption);
					// Builds an attachment string such as "photo123_456," from the first saved
					// photo's owner and id.
					attach.add("photo" + String.valueOf(pp.get(0).owner_id)
							+ "_" + String.valueOf(pp.get(0).pid) + ",");
					} finally {
					httpclient.getConnectionManager().shutdown();
					}
					// Reached only when the photo finished without an exception, so the counter
					// shows how many photos have been completed.
					currItemC++;
				}
			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't upload photo. " + e.getMessage());
			}
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {
			if (!justText) {
				dialog.setProgress(progress[0]);
				dialog.setMessage("Uploading " + String.valueOf(currItemC) + "/"
						+ String.valueOf(adapter.getCount()));
			}
		}

		/**
		 * On success the activity finishes with RESULT_OK. The dialog is cancelled in both cases.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!success) {
				Toast.makeText(getActivity(), R.string.smthgoeswrong,Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), R.string.done, Toast.LENGTH_SHORT)
						.show();
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
			dialog.cancel();
		}
	}
}
