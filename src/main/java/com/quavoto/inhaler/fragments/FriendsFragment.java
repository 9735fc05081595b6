/*
 * Shows the parent WallMessagesFragment's audio tracks in a ListView. A tap plays through
 * FriendItemClickListener, and a long press opens the action dialog through
 * AudioLongClickListener, which in turn uses this fragment's adapter and cache. Further pages come
 * from the parent's loadNextPage. That call is reached through checkLoadMore, FriendsLoadMoreTask
 * and the scroll listener, or directly from swipe refresh. The parent must be a
 * WallMessagesFragment.
 */
package com.quavoto.inhaler.fragments;

import com.quavoto.inhaler.helper;
import com.quavoto.inhaler.Lounge;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quavoto.inhaler.AppConfig;
import com.quavoto.inhaler.AudioAdapter;
import com.quavoto.inhaler.MusicCache;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.Utils;
import com.quavoto.inhaler.WallMessagesFragment;

import java.util.ArrayList;

public class FriendsFragment extends Fragment {
    public AudioAdapter adapter;
    ListView listView;
    SwipeRefreshLayout refreshLayout;
    /**
     * Used by AudioActionListener to upload a track to the cache or remove it from the cache.
     */
    MusicCache cache;

    public FriendsFragment() {
    }

    /**
     * Defers the end-of-list check until after pending layout. An exception, such as a null
     * listView before onCreateView, is caught and printed.
     */
    public void checkLoadMore() {
        try {
            listView.post(new FriendsLoadMoreTask(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vk_friends_page, null);

        listView = (ListView) view.findViewById(R.id.lvContacts);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(new FriendsRefreshListener(this));
        refreshLayout.setColorSchemeResources(AppConfig.loadingColors);
        // With the gesture disabled, FriendsRefreshListener is not reached by pulling.
        refreshLayout.setEnabled(false);
        FragmentActivity activity = getActivity();
        WallMessagesFragment parentFragment = (WallMessagesFragment) getParentFragment();
        // The static audioMessages list is the one FriendItemClickListener hands to the audio
        // service by index.
        ArrayList list = com.quavoto.inhaler.WallMessagesFragment.audioMessages;
        adapter = new AudioAdapter(activity, list, false);
        cache = new MusicCache(getActivity());
        if (adapter != null)
            listView.setAdapter(adapter);

        listView.setOnItemLongClickListener(new AudioLongClickListener(this));
        listView.setOnItemClickListener(new FriendItemClickListener(this));

        // Portrait adds 3dp to each side. Example at 1px per dp with a 56px action bar and a
        // multiplier of 2: 2 * 18 + 3 = 39px.
        int sideCardsPadding = getResources().getInteger(R.integer.side_small_cards_padding_multiplier) * (getResources().getDimensionPixelSize(R.dimen.actionbar_size) / 3);
        int listFormPadding = helper.isLandscape(Lounge.context) ? 0 : helper.dipToPixels(Lounge.context, 3);
        sideCardsPadding += listFormPadding;
        // Here toolbarSize already includes the tab strip, unlike the variable of the same name in
        // DocumentsFragment.
        int toolbarSize = getResources().getDimensionPixelSize(R.dimen.actionbar_size) + getResources().getDimensionPixelSize(R.dimen.tabstrip_size);
        int progressOffset = helper.dipToPixels(Lounge.context, 22);
        // The spinner stops 22dp below the toolbar and tab strip.
        refreshLayout.setProgressViewOffset(false, 0, progressOffset + toolbarSize);
        // The bottom padding of 56dp keeps the last rows above the screen edge, since clipping to
        // padding is off.
        listView.setPadding(sideCardsPadding, toolbarSize, sideCardsPadding, helper.dipToPixels(Lounge.context, 56));
        listView.setClipToPadding(false);

        ((WallMessagesFragment) getParentFragment()).toolbarHelper.attachList(listView, null, true, toolbarSize, 2, new FriendsScrollListener(this));

        return view;
    }
}
