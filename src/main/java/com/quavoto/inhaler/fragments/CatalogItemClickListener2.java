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
        com.perm.kate.api.k feed = (com.perm.kate.api.k)fragment.adapter.getItem(position);
        Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
        // These extras keys match those read by CatalogFeedFragment.onCreate, where force true
        // clears cached items even when the id is unchanged.
        intent.putExtra("fragment", 53);
        intent.putExtra("id", feed.e);
        intent.putExtra("title", feed.b);
        intent.putExtra("color", feed.g);
        intent.putExtra("force", true);
        intent.putExtra("lit",feed.d);
        fragment.startActivity(intent);
    }
}
