/*
 * Shows a grid of photo albums inside a PhotoSelectorFragment parent. It casts that parent to
 * reach its tab helper and selection counts, so it must be hosted there. The first view creation
 * starts BucketLoadTask2 on the thread pool. Later view creations reuse the existing albumAdapter
 * instead of loading again. Lounge.mAllowLStyle picks the layout, background and column count, and
 * the grid padding leaves room for the action bar, an optional tab strip and a bottom margin.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class AlbumListFragment extends Fragment
{

	Context context;
	GridView gridView;
	int loadOffset = 0;
	AlbumListFragment self;
	AlbumAdapter albumAdapter;
	ProgressBar progressBar;
	TextView emptyView;
	Animation fadeIn;
	Animation fadeOut;

	com.perm.kate.api.Api apiClient;

	boolean pickPhotos = false;

	public ArrayList albums = new ArrayList();

	public AlbumListFragment()
	{

	}

	public void loadAlbums()
	{

		// The thread-pool executor lets this load run beside other AsyncTasks instead of queueing
		// behind them on the serial default.
		AsyncTask<Object, Object, String> task = new BucketLoadTask2(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[])null);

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
			pickPhotos = b.getBoolean("pick_photos", false);
		}

		// Without an access token apiClient stays null, so any use of it must check first.
		if (Account.access_token != null)
		{
			apiClient = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView;
		if (Lounge.mAllowLStyle)
			rootView = inflater.inflate(R.layout.photo_albums_fragment_material, null);
		else
			rootView = inflater.inflate(R.layout.vk_albumlist_fragment, null);

		context = this.getActivity();
		self = this;

		gridView = (GridView)rootView.findViewById(R.id.gridView);
		if (Lounge.mAllowLStyle)
		{
			gridView.setBackgroundColor(0xFFFFFFFF);
			gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.albums_col_num));
		}

		progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
		emptyView = (TextView)rootView.findViewById(R.id.noPhotos);

		fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

		SwipeRefreshLayout viewById = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_container);
		viewById.setEnabled(false);

		this.setHasOptionsMenu(true);

		gridView.setOnItemClickListener(new BucketClickListener(this));

		int padding = helper.dipToPixels(Lounge.context, 4.0F);
		// Top padding is the action bar height plus 4 dp, plus the tab strip height when the
		// parent is not gallery-only, so the first row starts below those overlays; e.g. a 56 px
		// bar and 8 px padding give 64 before the tab strip is added.
		int top = this.getResources().getDimensionPixelSize(R.dimen.actionbar_size) + padding;

		if (!((PhotoSelectorFragment)this.getParentFragment()).mOnlyGallery)
			top = top + this.getResources().getDimensionPixelSize(R.dimen.tabstrip_size);
		helper.dipToPixels(Lounge.context, 22.0F);

		((PhotoSelectorFragment)this.getParentFragment()).tabHelper.attachList(gridView, null, true, top, 0);
		// clipToPadding false lets rows scroll under the bars while still resting below them at
		// the top; the 52 dp bottom padding keeps the last row clear.
		gridView.setPadding(padding, top, padding, helper.dipToPixels(Lounge.context, 52.0F));
		gridView.setClipToPadding(false);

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

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// A non-null albumAdapter means the albums were loaded earlier; reattaching it and
		// refreshing the parent's counts skips a second load.
		if (albumAdapter == null)
		{
			loadAlbums();
		}
		else
		{
			((PhotoSelectorFragment)this.getParentFragment()).updateSelectionCounts(null, albumAdapter);
			gridView.setAdapter(albumAdapter);
		}
	}
}
