/*
 * Removes a queue row: drops it from the adapter, tells AudioPlaybackService which position went,
 * and closes the activity when the queue is left empty.
 */
package com.quavoto.inhaler;

import android.content.Intent;

class RemoveItemListener2 implements com.mobeta.android.dslv.DragSortListView.RemoveListener {
    final MusicPlayerFragment fragment;

    RemoveItemListener2(MusicPlayerFragment parent) {
        fragment = parent;
    }

    @Override
    public void remove(int i) {
        // The adapter and the service are updated with the same index i, keeping the two queues in
        // step.
        fragment.queueAdapter.remove(fragment.queueAdapter.getItem(i));
        Intent intent = new Intent(fragment.context, AudioPlaybackService.class);
        intent.setAction("com.quavoto.inhaler.music.action.REMOVEITEM");
        intent.putExtra("position", i);
        fragment.context.startService(intent);
        if (fragment.queueAdapter.getCount() == 0) {
            fragment.getActivity().finish();
        }
    }
}
