/*
 * Starts a drag in the audio queue list on long press. It finds the row under the last recorded
 * touch point, turns it into a drag drawable, hides the real row, clears the adapter selection and
 * marks the list as dragging before its neighbours are worked out.
 */
package com.quavoto.views;

import android.view.View;
import android.widget.AdapterView;

import com.quavoto.inhaler.AudioAdapter;

class AudioQueueLongClickListener implements AdapterView.OnItemLongClickListener {
    final AudioQueueListView listView;

    AudioQueueLongClickListener(AudioQueueListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        this.listView.dragOffset = 0;
        // Uses the stored touch point rather than the click position, so the dragged row is the
        // one under the finger. Subtracting the first visible position turns an adapter position
        // into a child index, because getChildAt counts only visible rows; for example, position
        // 12 with first visible 9 gives child 3.
        int pointPosition = this.listView.pointToPosition(this.listView.downX, this.listView.downY);
        int childIndex = pointPosition - this.listView.getFirstVisiblePosition();
        View itemView = this.listView.getChildAt(childIndex);
        this.listView.initialPosition = position;
        ((AudioAdapter) this.listView.getAdapter()).selectedPosition = -1;
        this.listView.draggedItemId = this.listView.getAdapter().getItemId(pointPosition);
        this.listView.dragDrawable = this.listView.createDragDrawable(itemView);
        itemView.setVisibility(View.INVISIBLE);
        this.listView.dragging = true;
        AudioQueueListView.updateNeighborsStatic(this.listView, this.listView.draggedItemId);
        return true;
    }
}
