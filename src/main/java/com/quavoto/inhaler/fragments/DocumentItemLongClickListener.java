/*
 * Long-press listener for the documents grid. It returns true to consume the press, so no item
 * click follows it and nothing else happens.
 */
package com.quavoto.inhaler.fragments;

import android.view.View;
import android.widget.AdapterView;

class DocumentItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DocumentsFragment owner;

    DocumentItemLongClickListener(DocumentsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }
}
