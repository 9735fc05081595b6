/*
 * Builds the online tab's grid and pads it below the action bar and tab strip. It wires the tab's
 * swipe refresh, item click and load-more listeners to the parent FriendsTabsFragment. setUsers
 * creates the FriendsAdapter on its first call and refills it afterwards; addOnlineUsers appends
 * only once that has happened. The parent must be a FriendsTabsFragment, because onCreateView and
 * every listener cast getParentFragment() to it.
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
 * Grid tab of online users. It is filled from Account for the own profile, or from the parent's
 * notFriends otherwise.
 */
public class OnlineFriendsFragment extends Fragment {
    View loadMoreView;
    SwipeRefreshLayout refreshLayout;
    public GridView gridView;
    public FriendsAdapter adapter;
    /**
     * Set only when setUsers first creates the adapter; it gates addOnlineUsers.
     */
    private boolean adapterReady = false;
    /**
     * Overwritten from a resource in onCreateView. setUsers applies it only when it creates an
     * adapter, so an adapter built earlier keeps the value current at that time.
     */
    int columnCount = 1;

    public void setUsers(ArrayList<User> onlineFriends) {
        try {
            // Later calls reuse the adapter, refilling both its items and filteredUsers. An
            // exception ends the refill where it occurs and is dropped.
            if (adapter == null) {
                adapter = new FriendsAdapter(getActivity(),
                        onlineFriends, false, false, false, null, false, true);
                adapter.setColumnCount(columnCount);
                adapterReady = true;
            } else {
                adapter.clear();
                adapter.addAll(onlineFriends);
                adapter.filteredUsers.clear();
                adapter.filteredUsers.addAll(onlineFriends);
            }
        } catch (Exception e) {
        }
    }

    public void addOnlineUsers(ArrayList<User> friends) {


        // Does nothing until setUsers has created the adapter. Only users whose field online is true
        // are added.
        if (adapterReady) {
            for (int i = 0; i < friends.size(); i++) {
                if (friends.get(i).online) adapter.add(friends.get(i));
            }

            adapter.notifyDataSetChanged();
            gridView.refreshDrawableState();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.grid_view_page, null);
        // Read before the setUsers call below, so an adapter built in this method gets the
        // resource column count.
        columnCount = getResources().getInteger(R.integer.friends_col_num_material);

        gridView = (GridView) view.findViewById(R.id.lvContacts);
        loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.loadmore_view, null);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(new OnlineRefreshListener(this));
        refreshLayout.setColorSchemeResources(AppConfig.loadingColors);


        // One-shot listener: after the first layout it copies the parent's refreshing flag to the
        // spinner, covering a load that started before this view existed.
        refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnlineLayoutListener(this));


        // For the own profile, Account.vkOnlineFriends is recomputed from Account.vkFriends; for
        // another profile, the parent's notFriends is filtered with extractOnlineUsers. If that
        // list is null, setUsers is skipped.
        if (((FriendsTabsFragment) getParentFragment()).isMyProfile) {
            Account.vkOnlineFriends = Account.extractOnlineUsers(Account.vkFriends);
            if (Account.vkOnlineFriends != null)
                setUsers(Account.vkOnlineFriends);
        } else {
            if (((FriendsTabsFragment) getParentFragment()).notFriends != null)
                setUsers(Account.extractOnlineUsers(((FriendsTabsFragment) getParentFragment()).notFriends));
        }

        gridView.setNumColumns(columnCount);

        gridView.setAdapter(adapter);
        // The card padding is a quarter of the action bar height. For example, a 56px bar gives
        // 14px, and a side multiplier of 2 then gives 28px of side padding.
        int cardpadding = getResources().getDimensionPixelSize(R.dimen.actionbar_size) / 4;

        int sidepadding =
                getResources().getInteger(R.integer.side_card_padding_multiplier) * cardpadding;

        // The top offset clears the action bar plus the tab strip, so the first row starts below
        // both.
        int actionbarOffset = getResources().getDimensionPixelSize(R.dimen.actionbar_size)
                + getResources().getDimensionPixelSize(R.dimen.tabstrip_size);

        int progressradius = helper.dipToPixels(Lounge.context, 22);


        // With mAllowLStyle, the offset grows by the 22dp radius and the spinner travels from 40dp
        // above it down to it. Otherwise the grid gets a white background and the spinner rests at
        // the offset plus the radius.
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
        // Registered with 1 as the last argument, where the mutual tab passes 2.
        parentFragment.scrollHelper.attachList(gridView, refreshLayout, true, actionbarOffset, 1);


        final Button button = (Button) loadMoreView.findViewById(R.id.loadMoreViewButton);
        button.setOnClickListener(new OnlineLoadMoreListener(this));

        button.setVisibility(View.VISIBLE);
        return view;


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Item clicks open the tapped user's profile through the parent.
        gridView.setOnItemClickListener(new OnlineItemClickListener(this));


    }


}
