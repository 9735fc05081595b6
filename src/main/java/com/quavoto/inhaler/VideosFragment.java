/*
 * Builds the videos tab view: a padded ListView inside a SwipeRefreshLayout, with refresh,
 * first-layout and item-click handling delegated to small listener classes and the list registered
 * with the parent's toolbar helper.
 */
package com.quavoto.inhaler;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;

/**
 * Shows Account.videos inside the parent BookmarksFragment. Refreshing and the dataLoaded flag
 * belong to the parent.
 */
public class VideosFragment extends Fragment {

	ListView videosList;

	VideoListAdapter adapter;

	com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

	SwipeRefreshLayout swipeRefresh;

	VideosFragment self;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		final View root;
		if(Lounge.mAllowLStyle)
			root= inflater.inflate(R.layout.videos_fragment_material,null);
		else
			root= inflater.inflate(R.layout.vk_videos_fragment,null);

		videosList = (ListView) root.findViewById(R.id.videosListView);
		root.findViewById(R.id.top_bar).setVisibility(View.GONE);
		swipeRefresh = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
		swipeRefresh.setOnRefreshListener(new VideosRefreshListener(this));
		swipeRefresh.setColorSchemeResources(AppConfig.loadingColors);

		ViewTreeObserver vto = swipeRefresh.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new VideosLayoutListener(this));

		self=this;

		// The adapter is created only once AppState.videosLoaded is set; until then the list stays
		// empty, and an adapter kept from an earlier view is reused.
		if(AppState.videosLoaded) {
			adapter = new VideoListAdapter(getActivity(),Account.videos);
		}
		if(adapter!=null) {
			videosList.setAdapter(adapter);
		}
		videosList.setOnItemClickListener(new VideoClickListener(this));

		// Side margin is a third of the action bar height, rounded down, times the padding
		// multiplier, plus 3dp on phones; e.g. a 168px bar and multiplier 2 give 56*2=112px, plus
		// 9px at 3x density.
		int side_margin = getResources().getDimensionPixelSize(R.dimen.actionbar_size) / 3 *
				getResources().getInteger(R.integer.side_small_cards_padding_multiplier) + (helper.isTablet(Lounge.context)?0:helper.dipToPixels(Lounge.context, 3));
		int top_padding = getResources().getDimensionPixelSize(
				R.dimen.actionbar_size)+getResources().getDimensionPixelSize(R.dimen.tabstrip_size);
		// The spinner settles 22dp below the combined action bar and tab strip height so it clears
		// the top padding.
		swipeRefresh.setProgressViewOffset(false,0,top_padding+helper.dipToPixels(Lounge.context, 22));
		videosList.setPadding(side_margin, top_padding, side_margin, 0);
		// With clipping off, rows stay drawn inside the top padding while scrolling.
		videosList.setClipToPadding(false);

		((BookmarksFragment) getParentFragment()).toolbarHelper.attachList(videosList,
				swipeRefresh,
				true,
				top_padding,
				3);

		return root;
	}
}
