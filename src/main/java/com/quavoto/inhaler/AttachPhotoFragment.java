/*
 * Shows the photos of one media-store bucket in a grid and lets the user pick some, storing the
 * selection and counts as the activity result after each change. Arguments supply the bucket, any
 * earlier selection and the limit, and saved state overrides them. onCreateView wraps bucketPhotos
 * in a PhotoGridAdapter and starts BucketLoadTask. That task fills the list in the background,
 * then calls markSelectedPhotos so earlier picks show checked. Cell taps reach addAttachment and
 * removeAttachment through SelectClickListener, and the accept and cancel listeners finish the
 * activity.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collections;

public class AttachPhotoFragment extends Fragment implements AbsListView.OnScrollListener
{
	Context context;
	GridView gridView;
	PhotoGridAdapter adapter;
	/**
	 * Backing list shared with PhotoGridAdapter: BucketLoadTask appends to it and the reverse menu
	 * item reorders it in place, each followed by notifyDataSetChanged.
	 */
	ArrayList<BucketItem> bucketPhotos;

	/**
	 * Read from arguments or saved state, with 1000 as the fallback; SelectClickListener blocks
	 * new picks once selectedCount or totalAttachCount reaches it.
	 */
	int attachLimit;

	String bucketName;

	/**
	 * Created lazily and reused, so the extras from every sendResult and the accept flag
	 * accumulate on one intent.
	 */
	Intent resultIntent;

	AttachPhotoFragment pickerFragment;

	int lastPosition = 0;

	ProgressBar progressBar;

	String bucketId; // bucket_id

	Button acceptButton;
	Button cancelButton;
	View bottomBar;

	Animation fadeIn;
	Animation fadeOut;

	MenuItem reverseItem;
	boolean reversed = false;

	int selectedCount = 0;
	/**
	 * Starts from the caller's total_att_count and moves in step with selectedCount, so it can be
	 * larger when the caller already counted other attachments.
	 */
	public int totalAttachCount = 0;
	int topItem = 0;

	boolean onlyGallery = false;

	/**
	 * Can become null when a bundle lacks selected_photos, which is why the methods below check it
	 * again.
	 */
	ArrayList<BucketItem> selectedPhotos = new ArrayList<BucketItem>();

	public AttachPhotoFragment()
	{
		this.bucketPhotos = new ArrayList<BucketItem>();
	}

	public void updateAttachButton()
	{
		// e.g. three picks give the label "<attachments text> 3" and an enabled button; zero picks
		// disable it.
		if (selectedCount > 0)
		{
			acceptButton.setText(getActivity().getString(R.string.attachments) + " " + String.valueOf(selectedCount));
			acceptButton.setEnabled(true);
		}
		else
		{
			acceptButton.setText(getActivity().getString(R.string.attachments));
			acceptButton.setEnabled(false);
		}
	}

	public void addAttachment(BucketItem item)
	{
		// The counts and the published result update before the item joins selectedPhotos.
		selectedCount++;
		totalAttachCount++;
		updateAttachButton();
		sendResult();

		if (selectedPhotos == null)
			selectedPhotos = new ArrayList<BucketItem>();

		selectedPhotos.add(item);
	}

	public void markSelectedPhotos()
	{
		try
		{
			if (selectedPhotos == null)
				selectedPhotos = new ArrayList<BucketItem>();

			// Matches by imageId with a nested scan, e.g. 500 bucket photos and 3 picks cost up to
			// 1500 comparisons; it only sets flags to true and never clears them.
			for (int i = 0; i < bucketPhotos.size(); i++)
			{
				for (int j = 0; j < selectedPhotos.size(); j++)
				{
					if (bucketPhotos.get(i).imageId == selectedPhotos.get(j).imageId)
					{
						bucketPhotos.get(i).selected = true;
						break;
					}
				}

			}
		}
		catch (Exception ex)
		{
			helper.WriteDebug("Error matching photos");
		}

	}

	public void removeAttachment(BucketItem item)
	{
		// The counts drop even if no entry with this imageId is found below; only the first match
		// is removed.
		selectedCount--;
		totalAttachCount--;
		updateAttachButton();
		sendResult();

		if (selectedPhotos == null)
			selectedPhotos = new ArrayList<BucketItem>();

		for (int i = 0; i < selectedPhotos.size(); i++)
		{
			if (selectedPhotos.get(i).imageId == item.imageId)
			{
				selectedPhotos.remove(i);
				break;
			}
		}

	}

	public void sendResult()
	{
		if (resultIntent == null)
			resultIntent = new Intent();

		// Called after every add and remove, so the pending result holds the latest selection
		// until CancelClickListener12 replaces it.
		resultIntent.putExtra("count", selectedCount);
		resultIntent.putParcelableArrayListExtra("selected_photos", selectedPhotos);
		resultIntent.putExtra("total_att_count", totalAttachCount);

		getActivity().setResult(Const.RESULT_CODE_OK, resultIntent);
	}

	public void loadLatestPhotos()
	{
		AsyncTask<Object, Object, String> task = new BucketLoadTask(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[])null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle b;
		if ((b = this.getArguments()) != null)
		{
			selectedCount = b.getInt("selected_photos_count", 0);
			selectedPhotos = b.getParcelableArrayList("selected_photos");
			totalAttachCount = b.getInt("total_att_count", 0);
			bucketId = b.getString("bucket_id");
			bucketName = b.getString("bucket_name");
			onlyGallery = b.getBoolean("only_gallery", false);
			attachLimit = b.getInt("attach_limit", 1000);
		}

		// Saved state is read after the arguments, so it overrides them on recreation; sendResult
		// then publishes the restored selection again.
		if (savedInstanceState != null)
		{
			selectedCount = savedInstanceState.getInt("selected_photos_count", 0);
			selectedPhotos = savedInstanceState.getParcelableArrayList("selected_photos");
			totalAttachCount = savedInstanceState.getInt("total_att_count", 0);
			bucketId = savedInstanceState.getString("bucket_id");
			bucketName = savedInstanceState.getString("bucket_name");
			onlyGallery = savedInstanceState.getBoolean("only_gallery", false);
			attachLimit = savedInstanceState.getInt("attach_limit", 1000);
			topItem = savedInstanceState.getInt("top_item", 0);

			sendResult();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.vk_photo_album, menu);

		reverseItem = menu.findItem(R.id.reverse);
		// Keeps the check mark in step with the list order when the menu is rebuilt.
		if (reversed)
			reverseItem.setChecked(true);

		menu.findItem(R.id.copyLink).setVisible(false);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.vk_photo_album_fragment, null);

		context = getActivity();
		gridView = (GridView)rootView.findViewById(R.id.gridView);
		progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);

		setHasOptionsMenu(true);

		pickerFragment = this;

		// set bar title
		((AwesomeActivity)getActivity()).getSupportActionBar().setTitle(bucketName);

		bottomBar = rootView.findViewById(R.id.bottomBar);
		bottomBar.setVisibility(View.VISIBLE);

		acceptButton = (Button)rootView.findViewById(R.id.accept);
		acceptButton.setOnClickListener(new AcceptClickListener4(this));

		cancelButton = (Button)rootView.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new CancelClickListener12(this));

		((AwesomeActivity)getActivity()).setToolbarShown(true);

		// The action bar height serves as the grid's top padding, so the first row starts under
		// the toolbar, and as the header height given to HeaderScrollController.
		int top = getResources().getDimensionPixelSize(R.dimen.actionbar_size);
		int height = getResources().getDimensionPixelSize(R.dimen.actionbar_size);

		HeaderScrollController tabHelper = new HeaderScrollController(null, height);
		tabHelper.attachList(gridView, null, true, top, 0, new ScrollStateHandler(this));

		tabHelper.addHeader(((AwesomeActivity)getActivity()).getToolbar(), false, null);
		gridView.setPadding(0, top, 0, helper.dipToPixels(Lounge.context, 48.0F));
		gridView.setClipToPadding(false);

		// Restores the first visible position saved as top_item; it is 0 on a fresh start.
		gridView.setSelection(topItem);

		updateAttachButton();

		fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

		// The adapter wraps bucketPhotos itself, so rows appear as BucketLoadTask fills it.
		adapter = new PhotoGridAdapter(getActivity(), bucketPhotos, pickerFragment);
		gridView.setAdapter(adapter);

		loadLatestPhotos();

		return rootView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.reverse:
				if (adapter != null)
				{

					// Reversing the shared list in place lets the adapter show the new order
					// without being rebuilt; the reversed flag only restores the menu check mark.
					Collections.reverse(bucketPhotos);
					adapter.notifyDataSetChanged();
					item.setChecked(!item.isChecked());
					reversed = !reversed ? true : false;

				}
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("selected_photos", selectedPhotos);
		outState.putInt("selected_photos_count", selectedCount);
		outState.putInt("total_att_count", totalAttachCount);
		outState.putString("bucket_id", bucketId);
		outState.putString("bucket_name", bucketName);
		outState.putBoolean("only_gallery", onlyGallery);
		outState.putInt("attach_limit", attachLimit);
		// Stores the first visible grid position so onCreateView can scroll back to it.
		outState.putInt("top_item", gridView.getFirstVisiblePosition());
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3)
	{

	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1)
	{

	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

}
