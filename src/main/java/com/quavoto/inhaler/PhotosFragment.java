/*
 * Builds the photos tab: a pull-to-refresh grid of Session2.photos drawn by PhotoAdapter. Tapping
 * a cell makes PhotoItemClickListener refill the three string lists held here from the adapter and
 * open the image viewer at that position, so those lists are scratch state reused across taps.
 * Pull-to-refresh calls loadData on the parent BookmarksFragment, and a one-shot layout listener
 * syncs the spinner with the parent's dataLoaded flag. The parent's toolbar helper tracks the grid
 * as tab 2.
 */
package com.quavoto.inhaler;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;

public class PhotosFragment extends Fragment {

	GridView gridView;
	SwipeRefreshLayout refreshLayout;
	PhotoAdapter adapter;
	/**
	 * Index i of imageUrls, userIds and photoIds describes the same photo; all three are cleared
	 * and rebuilt on each tap.
	 */
	ArrayList<String> imageUrls = new ArrayList<String>();
	ArrayList<String> userIds = new ArrayList<String>();
	ArrayList<String> photoIds = new ArrayList<String>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.vk_photo_album_fragment, null);

        gridView = (GridView) root.findViewById(R.id.gridView);
        final PhotosFragment self=this;

        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);

        refreshLayout.setOnRefreshListener(new PhotosRefreshListener(self));
        refreshLayout.setColorSchemeResources(AppConfig.loadingColors);
        refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new PhotosLayoutListener(self));
		
		if(Session2.loaded) {this.adapter = new PhotoAdapter(getActivity(), Session2.photos, false, null);}		
        if(adapter != null) gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new PhotoItemClickListener(self));
		
		int side_padding_size = getResources().getDimensionPixelSize(R.dimen.actionbar_size)/3 * getResources().getInteger(R.integer.side_card_padding_multiplier);
		int top_padding_size = getResources().getDimensionPixelSize(R.dimen.actionbar_size) + getResources().getDimensionPixelSize(R.dimen.tabstrip_size);
		int progress_offset = top_padding_size + helper.dipToPixels(Lounge.context, 22.0F);
		refreshLayout.setProgressViewOffset(false, 0, progress_offset);
		
		gridView.setPadding(side_padding_size, top_padding_size, side_padding_size, 0);
		gridView.setClipToPadding(false);
		
		((BookmarksFragment)getParentFragment()).toolbarHelper.attachList(gridView, refreshLayout, true, top_padding_size, 2);

		return root;
	}
}
