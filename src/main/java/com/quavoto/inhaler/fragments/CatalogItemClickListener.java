/*
 * Item-click listener for a CatalogFragment list. Its handler takes no action, so tapping an item
 * changes nothing.
 */
package com.quavoto.inhaler.fragments;

import android.view.View;
import android.widget.AdapterView;

class CatalogItemClickListener implements AdapterView.OnItemClickListener {
    final CatalogFragment owner;

    CatalogItemClickListener(CatalogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
