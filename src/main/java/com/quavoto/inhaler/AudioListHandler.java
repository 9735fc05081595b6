/*
 * Completes a track load on the thread that created it: attaches the adapter AudioLoadTask4 built,
 * shows the empty text if it has no tracks, and ends the refresh spinner.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class AudioListHandler extends Handler {

    final MusicListFragment fragment;

    AudioListHandler(MusicListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.listView.setAdapter(fragment.adapter);
        fragment.emptyText.setVisibility(fragment.adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        fragment.swipeRefresh.setRefreshing(false);
    }
}
