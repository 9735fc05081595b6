/*
 * Shows the groups search results as a single-column white grid. Taps open a group through
 * GroupClickListener, and GroupScrollListener pauses image loading during scrolls. The list lives
 * in the static groupList, so results outlive any one view and every instance shares them. When
 * the parent SearchFragment2 was opened on the groups tab, the fragment selects pager page 1, the
 * groups page in MainPagerAdapter3, and starts the search.
 */
package com.quavoto.inhaler;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;

import java.util.ArrayList;

public class GroupsFragment3 extends Fragment {
    GroupListAdapter2 adapter;
	ProgressBar progressBar;
	static ArrayList groupList=new ArrayList();
	GridView gridView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.grid_view_page, null);
		gridView = (GridView) view.findViewById(R.id.lvContacts);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);


        gridView.setNumColumns(1);
        gridView.setBackgroundColor(Color.WHITE);
        adapter=new GroupListAdapter2(getActivity(), groupList, true, false, gridView);

		gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new GroupClickListener(this));

		com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		GroupScrollListener listener = new GroupScrollListener(this,imageLoader, true, true, imageLoader);
		gridView.setOnScrollListener(listener);
		return view;
	}

	@Override
	public void onViewCreated (View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        // The parent must be a SearchFragment2, since it is cast without a check.
        if (((SearchFragment2)getParentFragment()).tabCode == Const.TAB_CODE_GROUPS) {
            ((SearchFragment2) getParentFragment()).viewPager.setCurrentItem(1);
            ((SearchFragment2) getParentFragment()).performSearch();
        }
	}
}
