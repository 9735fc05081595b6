/*
 * Toggles the checked flag of the tapped StreamItem, then calls notifyDataSetChanged so the rows
 * are redrawn with the new state.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

class StreamItemClickListener implements AdapterView.OnItemClickListener {
    final AudioStreamManagerActivity activity;

    StreamItemClickListener(AudioStreamManagerActivity parent) {
        activity = parent;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.adapter.getItem(position).checked = !activity.adapter.getItem(position).checked;
        activity.adapter.notifyDataSetChanged();
    }
}
