/*
 * Per-row holder that caches a row's CheckedTextView for StreamItemAdapter.
 */
package com.quavoto.inhaler;

import android.widget.CheckedTextView;

class ViewHolder4 {
    final StreamItemAdapter adapter;
    CheckedTextView text;

    ViewHolder4(StreamItemAdapter parent) {
        adapter = parent;
    }
}
