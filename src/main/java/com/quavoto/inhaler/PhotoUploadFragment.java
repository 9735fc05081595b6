/*
 * Collects photos to upload into an album and lists them in a ListView through PhotoListAdapter.
 * Photos arrive in one of two ways: a single shared uri given in the arguments, or results from
 * the photo picker screen, which opens at creation and from the attach menu item. Each result
 * builds a Photo with a thumbnail, a path and a size and adds it to the adapter. The send menu
 * item hands the list, album id and group id to UploaderService and closes the activity. The
 * fragment is retained, so its fields, including uploadTask, outlive a configuration change.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.Toast;

import com.perm.kate.api.Photo;

import java.io.File;
import java.util.ArrayList;

public class PhotoUploadFragment extends Fragment
{
	ListView listView;
	ArrayList<Photo> photos = new ArrayList<Photo>();
	PhotoListAdapter adapter;

	public long ownerId;
	long albumId;
	long groupId;
	
	ContentResolver resolver;
	PhotoUploadTask2 uploadTask;
	com.perm.kate.api.Api api;
	ProgressDialog progressDialog;
	Integer photoCount = 0;
	
	/**
	 * Counts camera captures returned by the picker; it is passed back on every picker launch.
	 */
	private int tempImagesCount = 0;
	int currentIndex = 1;
	
	Uri uri = null;
	boolean shared = false;
	
	private void addPhoto(Uri uri, boolean camera)
	{
		try
		{
			Photo p = new Photo();
			// Any exception before photoCount++ only logs, leaving the count and the list as they
			// were.
			p.bitmap = helper.getResizedBitmap(MediaStore.Images.Media.getBitmap(resolver, uri), 100, 100);
			// camera=true resolves the file path through DocumentsFragment.getPathFromUri;
			// otherwise the uri's own path is used as a file path.
			p.src = camera ? DocumentsFragment.getPathFromUri(getActivity(), uri) : uri.getPath();
			p.size = new File(p.src).length();
			photoCount++;
			adapter.add(p);
		}
		catch (Exception ex)
		{
			helper.WriteDebug("Error: " + ex.getMessage());
		}
	}
	
	public void openGallery()
	{
		Intent gallery = new Intent(getActivity(), MainFragmentActivity.class);
		// gallery fragment
		gallery.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_PICKER);
		// The picker is told how many captures exist so far and is allowed up to 1000 attachments.
		gallery.putExtra("temp_images_count", tempImagesCount);
		gallery.putExtra("attach_limit", 1000);
		gallery.putExtra("only_gallery", true);
		startActivityForResult(gallery, Const.REQUEST_CODE_PHOTO_SELECTOR);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		
		switch (requestCode)
		{
			case Const.REQUEST_CODE_PHOTO_SELECTOR:
				if (intent != null)
				{
					switch (resultCode)
					{
						// a single image
						case PhotoSelectorFragment.RESULT_IMAGE_CAPTURED:
							// Incremented before loading, so a capture that fails to load still
							// counts.
							tempImagesCount++;
							
							try
							{
								String path = intent.getStringExtra("image_path");
								Uri uri = Uri.parse(path);
								getActivity().getContentResolver().notifyChange(uri, null);
								addPhoto(uri, false);
							}	
							catch (Exception ex)
							{
								Toast.makeText(this.getActivity(), R.string.cantloadimage, Toast.LENGTH_SHORT).show();
							}
							
							break;
						// several images picked from the gallery
						case PhotoSelectorFragment.RESULT_PHOTOS_SELECTED:
							ArrayList<BucketItem> items = intent.getParcelableArrayListExtra("selected_bucket_items");
							
							if (items != null)
							{
								for (int i = 0; i < items.size(); i++)
								{
									Photo p = new Photo();
									BucketItem item = items.get(i);
									// Uses the MediaStore micro thumbnail keyed by imageId instead
									// of decoding the full image.
									p.bitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver, item.imageId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
									p.src = item.path;
									p.size = new File(p.src).length();
									p.pid = item.imageId;
									photoCount++;
									adapter.add(p);
								}
							}
							
							break;
					}
					
					// Runs for every result code once an intent is present, including codes with
					// no matching case.
					adapter.notifyDataSetChanged();
				}
				
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Retaining the instance keeps photos, counts and uploadTask across activity recreation,
		// which onViewCreated relies on.
		this.setRetainInstance(true);
		
		Bundle bundle = this.getArguments();
		
		if (bundle != null)
		{
			ownerId = bundle.getLong("owner_id");
			albumId = bundle.getLong("album_id");
			groupId = bundle.getLong("group_id");
			shared = bundle.getBoolean("shared", false);
			uri = bundle.getParcelable("uri");
		}  
		
		adapter = new PhotoListAdapter(this.getActivity(), photos);
		resolver = getActivity().getContentResolver();
	
		// Without arguments shared stays false, so the picker opens, and the ids stay 0.
		if (!shared)
			openGallery();
		else
			addPhoto(uri, true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.vk_upload_photos, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.vk_upload_photos_to_album_fragment, null);
		AwesomeActivity activity = (AwesomeActivity) getActivity();
		activity.showBackButton(true);

		listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setItemsCanFocus(true);
		listView.setClickable(false);
		
		setHasOptionsMenu(true);
		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.vkUploadPhotoAttachmentButton:
				openGallery();
				return true;
			case R.id.vkUploadPhotoSendButton:
				Intent uploader = new Intent(getActivity(), UploaderService.class);
				// upload photos to album task
				uploader.putExtra("task", UploaderService.TASK_UPLOAD_PHOTOS);
				uploader.putExtra("aid", albumId);
				uploader.putExtra("gid", groupId);
				// ownerId is read from the arguments but not sent; only album and group ids travel
				// with the photos.
				uploader.putParcelableArrayListExtra("photos", adapter.photos);
				getActivity().startService(uploader);
				getActivity().finish();
				
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		// api is built only when a token exists and stays null otherwise.
		if (Account.access_token != null)
			this.api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);

		// After recreation a still-running upload gets a fresh progress dialog, which can be
		// cancelled to stop the task.
		if (uploadTask != null && uploadTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// With currentIndex 1 and three photos this reads "Uploading 1/3".
			progressDialog.setMessage("Uploading " + String.valueOf(currentIndex) + "/" + String.valueOf(photos.size()));
			progressDialog.setOnCancelListener(new UploadCancelListener(this));
			progressDialog.setCancelable(true);
			progressDialog.show();
		}
	}
}
