/*
 * Opens the catalog feed tapped in NewsCatalogFragment's list as a new MainFragmentActivity page.
 */
package com.quavoto.inhaler.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quavoto.inhaler.MainFragmentActivity;

class CatalogItemClickListener2 implements AdapterView.OnItemClickListener {
    final NewsCatalogFragment fragment;

    CatalogItemClickListener2(NewsCatalogFragment a) {
        fragment =a;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // The extras match what CatalogFeedFragment reads; force true makes it clear its cache
        // even when the same feed id is already cached.
        com.perm.kate.api.CatalogItem feed = (com.perm.kate.api.CatalogItem)fragment.adapter.getItem(position);
        Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
        intent.putExtra("fragment", 53);
        intent.putExtra("id", feed.id);
        intent.putExtra("title", feed.title);
        intent.putExtra("color", feed.color);
        intent.putExtra("force", true);
        intent.putExtra("lit",feed.literal);
        fragment.startActivity(intent);
    }
}
