/*
 * Builds a pull-to-refresh list of wall posts drawn by WallPostAdapter, which is also handed this
 * fragment. Pull-to-refresh calls loadData on the parent BookmarksFragment, FeedLayoutListener is
 * attached for the first layout pass, and taps go to NewsItemClickListener. The adapter is created
 * only when Session2.loaded is true, so before the first successful load the list has none.
 */
package com.quavoto.inhaler;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Posts tab, page 1, listing Session2.wall.items.
 */
public class NewsfeedFragment extends Fragment {

    ListView listView;
	SwipeRefreshLayout refreshLayout;
	WallPostAdapter adapter;
	com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	NewsfeedFragment self;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View root = inflater.inflate(R.layout.vknewsfeedfrag, null);

        listView = (ListView) root.findViewById(R.id.vkNewsfeedListView);

        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);

        refreshLayout.setOnRefreshListener(new NewsfeedRefreshListener(this));
        refreshLayout.setColorSchemeResources(AppConfig.loadingColors);
        refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new FeedLayoutListener(this));
		
		// Must be assigned before the WallPostAdapter constructor below, which receives self;
		// assigning it later would pass null.
		self = this;
		if(Session2.loaded) {
			adapter = new WallPostAdapter(getActivity(),Session2.wall.items,false,true,self);
		}
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		
		listView.setOnItemClickListener(new NewsItemClickListener(this));
		
		int side_padding_size = getResources().getDimensionPixelSize(R.dimen.actionbar_size)/3 * getResources().getInteger(R.integer.side_card_padding_multiplier);
		int top_padding_size = getResources().getDimensionPixelSize(R.dimen.actionbar_size) + getResources().getDimensionPixelSize(R.dimen.tabstrip_size);
		// The spinner sits 22 dp below the toolbar and tab strip: 312 px of bars plus 22 dp at
		// density 2 (44 px) puts it at 356 px.
		int progress_offset = top_padding_size + helper.dipToPixels(Lounge.context, 22.0F);
		refreshLayout.setProgressViewOffset(false, 0, progress_offset);
		
		listView.setPadding(side_padding_size, top_padding_size, side_padding_size, 0);
		listView.setClipToPadding(false);
		
		((BookmarksFragment)getParentFragment()).toolbarHelper.attachList(listView, refreshLayout, true, top_padding_size, 1);

		return root;
	}
}
