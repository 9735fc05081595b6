/*
 * Tapping a queue row asks AudioPlaybackService to play the item at that list position, then calls
 * toggleQueue on the fragment.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ItemClickListener6 implements AdapterView.OnItemClickListener {
    final MusicPlayerFragment fragment;

    ItemClickListener6(MusicPlayerFragment parent) {
        fragment = parent;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int i, long l) {
        Intent intent = new Intent(fragment.getActivity(), AudioPlaybackService.class);
        intent.setAction("com.quavoto.inhaler.music.action.NEWSELECTION");
        // The list index is sent unchanged, so it must match the service's queue order, which
        // DragMoveListener and RemoveItemListener2 keep in step.
        intent.putExtra("position", i);
        fragment.getActivity().startService(intent);
        fragment.toggleQueue();
    }
}
