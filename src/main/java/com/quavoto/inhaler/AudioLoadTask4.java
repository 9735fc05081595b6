/*
 * Loads cached tracks for one artist off the main thread and signals the handler once the adapter
 * is set.
 */
package com.quavoto.inhaler;

import android.os.Handler;

import java.util.ArrayList;

class AudioLoadTask4 implements Runnable {
    final MusicListFragment fragment;
    final Handler handler;

    AudioLoadTask4(MusicListFragment fragment, Handler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public void run() {
        com.perm.kate.api.Artist filter = new com.perm.kate.api.Artist();
        // The parent must be a LibraryFragment, whose artistName sets the filter applied to every
        // cached track.
        filter.artistName = ((LibraryFragment)fragment.getParentFragment()).artistName;
        ArrayList songsList = AudioListFragment2.filterByArtist(MusicListFragment.readTracks(fragment.getActivity()), filter);
        fragment.adapter = new AudioAdapter(fragment.getActivity(), songsList, false);
        handler.sendEmptyMessage(0);
    }
}
