/*
 * Builds the links tab: a pull-to-refresh list of Session2.links drawn by ContactsAdapter, where
 * taps go to LinksItemClickListener. Pull-to-refresh gestures call loadData on the parent, which
 * must be a BookmarksFragment or the casts throw. A one-shot layout listener syncs the spinner
 * with the parent's dataLoaded flag. The adapter is created only when Session2.loaded is already
 * true; otherwise it stays null here and the list starts empty. The parent's toolbar helper tracks
 * this list as tab 4.
 */
package com.quavoto.inhaler;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class LinksFragment extends Fragment {

    ListView listView;
	SwipeRefreshLayout refreshLayout;
	ContactsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View root = inflater.inflate(R.layout.vk_friends_page, null);

        listView = (ListView) root.findViewById(R.id.lvContacts);
        final LinksFragment self = this;

        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);

        refreshLayout.setOnRefreshListener(new LinksRefreshListener(self));
        refreshLayout.setColorSchemeResources(AppConfig.loadingColors);
        refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LinksLayoutListener(self));
		
		if(Session2.loaded) {
			adapter = new ContactsAdapter(getActivity(), Session2.links);
		}
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		listView.setOnItemClickListener(new LinksItemClickListener(self));
		
		//adjust padding at the common sizes.
		int side_padding_size = getResources().getDimensionPixelSize(R.dimen.actionbar_size)/3 * getResources().getInteger(R.integer.side_card_padding_multiplier);
		int top_padding_size = getResources().getDimensionPixelSize(R.dimen.actionbar_size) + getResources().getDimensionPixelSize(R.dimen.tabstrip_size);
		int progress_offset = top_padding_size + helper.dipToPixels(Lounge.context, 22.0F);
		refreshLayout.setProgressViewOffset(false, 0, progress_offset);
		listView.setPadding(side_padding_size, top_padding_size, side_padding_size, 0);
		listView.setClipToPadding(false);
		
		((BookmarksFragment)getParentFragment()).toolbarHelper.attachList(listView, refreshLayout, true, top_padding_size, 4);
		
		return root;
	}
}
