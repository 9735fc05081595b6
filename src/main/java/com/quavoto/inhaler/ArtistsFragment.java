/*
 * Shows the artists found in the cached tracks as a padded list inside a parent
 * CachedMusicFragment. onCreateView builds the list and swipe-refresh layout, wires the click and
 * refresh listeners, then calls loadArtists. loadArtists runs ArtistsLoader on a new thread, which
 * fills the adapter field. ArtistsHandler then attaches that adapter on the thread where the
 * handler was created.
 */
package com.quavoto.inhaler;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

public class ArtistsFragment extends Fragment {
    ListView listView;
    SwipeRefreshLayout refreshLayout;
    TextView emptyView;
    /**
     * Null until the first load finishes; written by ArtistsLoader off the main thread and read by
     * ArtistsHandler and ArtistClickListener2.
     */
    GroupListAdapter adapter;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
    }


    /**
     * Each call starts a separate thread. The handler is built here so that, when this is called
     * from onCreateView, results are posted back to the main thread.
     */
    public void loadArtists() {
        try {
            Handler h=new ArtistsHandler(this);
            Runnable r=new ArtistsLoader(this, h);
            new Thread(r).start();
        } catch (Exception ex) {
        }
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vk_friends_page, null);
        listView = (ListView) view.findViewById(R.id.lvContacts);
        emptyView = (TextView) view.findViewById(R.id.textView);
        emptyView.setText(getString(R.string.empty_list));

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(new ArtistsRefreshListener2(ArtistsFragment.this));
        refreshLayout.setColorSchemeResources(AppConfig.loadingColors);
        int barHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_size);

        // Side padding is the integer multiplier times a third of the action bar height, plus 8
        // dp, the same formula TracksFragment uses.
        int side = getResources().getInteger(R.integer.side_card_padding_multiplier) * (barHeight / 3) + helper.dipToPixels(Lounge.context, 8.0F);
        int top = barHeight + getResources().getDimensionPixelSize(R.dimen.tabstrip_size) + helper.dipToPixels(Lounge.context, 8.0F);
        int refreshOffsetTop = helper.dipToPixels(Lounge.context, 22.0F);

        // Phones keep the refresh spinner's start at 0; tablets scale it and start it 40 dp above
        // the list's top padding.
        if (!helper.isTablet(Lounge.context))
            refreshLayout.setProgressViewOffset(false, 0, refreshOffsetTop + top);
        else {
            refreshLayout.setProgressViewOffset(true, top - helper.dipToPixels(Lounge.context, 40.0F), refreshOffsetTop + top);
        }


        listView.setPadding(side, top, side, 0);
        // Turning off clipping lets rows scroll through the top padding instead of being cut off
        // at it.
        listView.setClipToPadding(false);

        listView.setDrawSelectorOnTop(true);

        ((CachedMusicFragment) getParentFragment()).scrollHeader.attachList(listView, refreshLayout,true, top, 1, null, ((CachedMusicFragment) getParentFragment()).fab);

        listView.setDrawSelectorOnTop(true);

        ViewGroup v = (ViewGroup) view.findViewById(R.id.ptr_layout);

        v.setBackgroundColor(Color.TRANSPARENT);

        // Register item click handler
        listView.setOnItemClickListener(new ArtistClickListener2(ArtistsFragment.this));
        listView.setOnItemLongClickListener(new ArtistLongClickListener(ArtistsFragment.this));

        // load
        loadArtists();

        return view;
    }

}
