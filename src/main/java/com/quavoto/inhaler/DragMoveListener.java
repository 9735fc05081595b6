/*
 * Applies a drag-and-drop reorder of the queue. The item moves from position i to position j in
 * the local adapter, and both positions are then sent to AudioPlaybackService so its queue stays
 * in the same order.
 */
package com.quavoto.inhaler;

import android.content.Intent;

import com.perm.kate.api.Audio;

class DragMoveListener implements com.mobeta.android.dslv.DragSortListView.DropListener {
    final MusicPlayerFragment fragment;

    DragMoveListener(MusicPlayerFragment parent) {
        fragment = parent;
    }

    @Override
    public void drop(int i, int j) {
        // A drop in place leaves the adapter untouched, but the service is still told, with equal
        // positions.
        if (i != j) {
            Audio audio = (Audio) fragment.queueAdapter.getItem(i);
            fragment.queueAdapter.remove(audio);
            fragment.queueAdapter.insert(audio, j);
        }
        Intent intent = new Intent(fragment.context, AudioPlaybackService.class);
        intent.setAction("com.quavoto.inhaler.music.action.CHANGEITEMPOSITION");
        intent.putExtra("init_position", i);
        intent.putExtra("new_position", j);
        fragment.context.startService(intent);
    }
}
