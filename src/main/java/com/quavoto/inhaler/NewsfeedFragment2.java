/*
 * Shows newsfeed search results in a list backed by the static feedSource.items, which every
 * instance shares and which survives view recreation. Pull-to-refresh is turned off, and taps open
 * the post through NewsItemClickListener3. When the parent SearchFragment2 was opened on the news
 * tab, the fragment selects pager page 4 and starts the search.
 */
package com.quavoto.inhaler;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

public class NewsfeedFragment2 extends Fragment {
	static com.perm.kate.api.Newsfeed feedSource = new com.perm.kate.api.Newsfeed();
	ListView listView;
	ProgressBar progressBar;
	WallPostAdapter adapter;

    /**
     * This must be set before onCreateView for the padding to apply. NewsItemClickListener3 also
     * reads it on each tap to decide whether to add get_post.
     */
    public boolean padForActionBar = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vknewsfeedfrag, null);
		listView = (ListView) view.findViewById(R.id.vkNewsfeedListView);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setEnabled(false);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        adapter = new WallPostAdapter(getActivity(), feedSource.items, false, false, this);
		listView.setAdapter(adapter);
        listView.setOnItemClickListener(new NewsfeedNoopClickListener(this));
        listView.setOnItemClickListener(new NewsItemClickListener3(this));
        if (padForActionBar) {
            // The top padding equals the action bar height, and turning off clipping lets rows
            // scroll under the bar while the first row starts below it.
            listView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.actionbar_size), 0, 0);
            listView.setClipToPadding(false);
        }
		return view;
	}

	@Override
	public void onViewCreated (View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        if (((SearchFragment2)getParentFragment()).tabCode == Const.TAB_CODE_NEWS) {
            ((SearchFragment2) getParentFragment()).viewPager.setCurrentItem(4);
            ((SearchFragment2) getParentFragment()).performSearch();
        }

	}
}
