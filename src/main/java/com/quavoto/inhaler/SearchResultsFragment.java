/*
 * Mutual-friends tab. Its grid adapter is rebuilt by applyMatches from two user lists or extended
 * in place by addMatches. Its swipe refresh, item click and load-more button all delegate to the
 * parent FriendsTabsFragment. onCreateView lays the grid out under the action bar and tab strip
 * and binds an adapter that applyMatches may have built before the view existed.
 */
package com.quavoto.inhaler;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.perm.kate.api.User;

import java.util.ArrayList;

/**
 * Needs a FriendsTabsFragment parent; every listener installed here casts getParentFragment() to
 * that type.
 */
public class SearchResultsFragment extends Fragment {
    View loadMoreView;
    SwipeRefreshLayout refreshLayout;
    public GridView gridView;
    public FriendsAdapter adapter;
    private boolean adapterReady = false;
    int columnCount = 1;

    /**
     * Builds a fresh adapter from entries whose uid is equal in both lists. The second list is
     * copied, so the caller's lists are not changed. If anything throws, the previous adapter
     * stays.
     */
    public void applyMatches(ArrayList<User> allFriends, ArrayList<User> matchingFriends) {

        try {
            ArrayList<User> matchingFriendsCopy = new ArrayList<User>();
            matchingFriendsCopy.addAll(matchingFriends);

            ArrayList<User> mutualFriends = new ArrayList<User>();

            // The outer loop runs over the longer list. The first branch removes each match from
            // the copy: allFriends uids 1,2,3 with copy 2,3 give mutual 2,3 from allFriends'
            // objects, in allFriends order. The second branch removes nothing and adds the
            // matching list's objects, so a uid repeated in allFriends adds that user again.
            if (allFriends.size() >= matchingFriendsCopy.size())
                for (int j = 0; j < allFriends.size(); j++) {

                    for (int i = 0; i < matchingFriendsCopy.size(); i++) {
                        if (allFriends.get(j).uid == matchingFriendsCopy.get(i).uid) {
                            mutualFriends.add(allFriends.get(j));

                            matchingFriendsCopy.remove(i);
                        }
                    }
                }
            else
                for (int j = 0; j < matchingFriendsCopy.size(); j++) {

                    for (int i = 0; i < allFriends.size(); i++) {
                        if (matchingFriendsCopy.get(j).uid == allFriends.get(i).uid)
                            mutualFriends.add(matchingFriendsCopy.get(j));
                    }
                }


            // The adapter is assigned before setAdapter. If gridView does not exist yet, the
            // exception thrown there still leaves the new adapter for onCreateView to bind.
            adapter = new FriendsAdapter(getActivity(),
                    mutualFriends, false, false, false, null, false, true);

            adapter.setColumnCount(columnCount);
            gridView.setAdapter(adapter);

            adapterReady = true;

        } catch (Exception e) {
        }
    }

    /**
     * Unlike applyMatches, this edits the caller's matchingFriends, removing matched entries from
     * it, and appends to the existing adapter, which must already exist.
     */
    public void addMatches(ArrayList<User> allFriends, ArrayList<User> matchingFriends) {

        if (allFriends.size() >= matchingFriends.size())
            for (int j = 0; j < allFriends.size(); j++) {

                for (int i = 0; i < matchingFriends.size(); i++) {
                    if (allFriends.get(j).uid == matchingFriends.get(i).uid) {
                        adapter.add(allFriends.get(j));

                        matchingFriends.remove(i);
                    }
                }
            }
        else
            for (int j = 0; j < matchingFriends.size(); j++) {

                for (int i = 0; i < allFriends.size(); i++) {
                    if (matchingFriends.get(j).uid == allFriends.get(i).uid)
                        adapter.add(matchingFriends.get(j));
                }
            }

        gridView.refreshDrawableState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.grid_view_page, null);
        gridView = (GridView) view.findViewById(R.id.lvContacts);
        loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.loadmore_view, null);

        // An adapter that applyMatches made before this view exists keeps the default column count
        // of 1, because applyMatches applies columnCount only when it builds the adapter.
        columnCount = getResources().getInteger(R.integer.friends_col_num_material);


        final Button button = (Button) loadMoreView.findViewById(R.id.loadMoreViewButton);
        button.setOnClickListener(new LoadMoreClickListener4(this));
        button.setVisibility(View.VISIBLE);


        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);

        refreshLayout.setOnRefreshListener(new RefreshListener6(this));
        refreshLayout.setColorSchemeResources(AppConfig.loadingColors);


        // One-shot listener that copies the parent's refreshing flag to the spinner after the
        // first layout.
        refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener2(this));

        // Same padding scheme as the online tab: the side padding is a quarter of the action bar
        // height times the multiplier, and the top offset is the action bar plus the tab strip.
        int cardpadding = getResources().getDimensionPixelSize(R.dimen.actionbar_size) / 4;

        int sidepadding = getResources().getInteger(R.integer.side_card_padding_multiplier) * cardpadding;

        int actionbarOffset = getResources().getDimensionPixelSize(R.dimen.actionbar_size)
                + getResources().getDimensionPixelSize(R.dimen.tabstrip_size);

        int progressradius = helper.dipToPixels(Lounge.context, 22);

        // The L-style spinner travels from 40dp above the enlarged offset down to it; otherwise it
        // sits at the offset plus the 22dp radius.
        if (Lounge.mAllowLStyle) {
            actionbarOffset += progressradius;
            refreshLayout.setProgressViewOffset(true, actionbarOffset - helper.dipToPixels(Lounge.context, 40), actionbarOffset);
        } else {
            gridView.setBackgroundColor(Color.WHITE);
            refreshLayout.setProgressViewOffset(false, 0, actionbarOffset + progressradius);
        }

        gridView.setPadding(sidepadding, actionbarOffset, sidepadding, 0);
        gridView.setClipToPadding(false);


        FriendsTabsFragment parentFragment = ((FriendsTabsFragment) getParentFragment());
        // Registered with 2 as the last argument, where the online tab passes 1.
        parentFragment.scrollHelper.attachList(gridView, refreshLayout, true, actionbarOffset, 2);


        gridView.setNumColumns(columnCount);

        // Without an earlier applyMatches, the grid stays without an adapter.
        if (adapter != null) gridView.setAdapter(adapter);


        return view;


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        gridView.setOnItemClickListener(new ItemClickListener4(this));
    }
}
