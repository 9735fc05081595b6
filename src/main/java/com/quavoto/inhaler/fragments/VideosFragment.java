/*
 * Child fragment of WallMessagesFragment that lists the parent's shared videoMessages.
 * onCreateView builds the list, adapter and swipe layout, then registers the list with the
 * parent's toolbar helper along with a VideosScrollListener. Scroll-state changes call
 * scheduleLoadMoreCheck, which posts VideosLoadMoreCheck to ask the parent for the next page near
 * the list's end.
 */
package com.quavoto.inhaler.fragments;

import com.quavoto.inhaler.helper;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quavoto.inhaler.AppConfig;
import com.quavoto.inhaler.Lounge;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.VideoListAdapter;
import com.quavoto.inhaler.Utils;
import com.quavoto.inhaler.WallMessagesFragment;

public class VideosFragment extends Fragment {
	com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	ListView listView;
	public VideoListAdapter adapter;
	SwipeRefreshLayout swipeRefresh;

	public VideosFragment() {
		// Fetched from the library's shared singleton when the fragment is constructed.
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	}
	
	
	/**
	 * Posting defers the check to a later pass of the UI message queue; an exception, such as
	 * listView still being null before onCreateView, is only printed.
	 */
	public void scheduleLoadMoreCheck() {
		try {
			listView.post(new VideosLoadMoreCheck(this));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;

		// Lounge.mAllowLStyle picks the material layout or the other one; both must contain the
		// ids looked up below.
		if (Lounge.mAllowLStyle) {
			view = inflater.inflate(R.layout.videos_fragment_material, null);
		} else {
			view = inflater.inflate(R.layout.vk_videos_fragment, null);
		}

		listView = (ListView) view.findViewById(R.id.videosListView);
		View topBar = view.findViewById(R.id.top_bar);
		topBar.setVisibility(View.GONE); 
		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeRefresh.setOnRefreshListener(new VideosRefreshListener(this));
		swipeRefresh.setColorSchemeResources(AppConfig.loadingColors);
		// Pull-to-refresh starts disabled, so VideosRefreshListener fires only once something
		// enables the layout.
		swipeRefresh.setEnabled(false);
		FragmentActivity activity = getActivity();

		WallMessagesFragment parentFragment = (WallMessagesFragment) getParentFragment();

		adapter = new VideoListAdapter(activity, WallMessagesFragment.videoMessages);

		if (adapter != null) {
			listView.setAdapter(adapter);
		}

		listView.setOnItemClickListener(new VideoClickListener(this));

		// Side padding is the resource multiplier times a third of the action bar height; a
		// multiplier of 2 with a 168 px bar gives 2 * 56 = 112 px.
		int padding = getResources().getInteger(R.integer.side_small_cards_padding_multiplier) 
				* (getResources().getDimensionPixelSize(R.dimen.actionbar_size) / 3);


		// The top offset covers the action bar and tab strip plus 8 dp, so the first row starts
		// below them.
		int progressTopOffset = getResources().getDimensionPixelSize(R.dimen.actionbar_size) +
				getResources().getDimensionPixelSize(R.dimen.tabstrip_size); 
		progressTopOffset = progressTopOffset + helper.dipToPixels(Lounge.context, 8);

		int progressBottomOffset = helper.dipToPixels(Lounge.context, 22);
		// The refresh spinner's end position is the top offset plus 22 dp.
		swipeRefresh.setProgressViewOffset(false, 0, progressTopOffset + progressBottomOffset);

		// Bottom padding is 56 dp; setClipToPadding(false) lets rows scroll into the padded areas.
		listView.setPadding(padding, progressTopOffset, padding, helper.dipToPixels(Lounge.context, 56));
		listView.setClipToPadding(false);

		WallMessagesFragment parent = (WallMessagesFragment) this.getParentFragment();
		// The parent's toolbar helper gets the list, the top offset and a VideosScrollListener for
		// this fragment.
		parent.toolbarHelper.attachList(listView, null, true, progressTopOffset, 1,
				new VideosScrollListener(this));
		return view;
	}
}
