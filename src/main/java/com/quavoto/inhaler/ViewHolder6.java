/*
 * Holds a catalog cell's child views, found once, so CatalogAdapter can rebind recycled cells
 * without searching the view tree again.
 */
package com.quavoto.inhaler;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder6 {
    final CatalogAdapter adapter;

	ViewHolder6(CatalogAdapter owner) {

        this.adapter = owner;

    }

    protected TextView title;
    protected TextView note;
    protected ImageView image;
    protected ViewGroup colorBar;
}
