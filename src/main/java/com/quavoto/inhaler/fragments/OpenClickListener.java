/*
 * Opens a catalog feed page with force set to false, then shows the fragment's snack bar after 500
 * ms.
 */
package com.quavoto.inhaler.fragments;

import android.content.Intent;
import android.view.View;

import com.quavoto.inhaler.MainFragmentActivity;

class OpenClickListener implements View.OnClickListener {
    final NewsCatalogFragment fragment;

    OpenClickListener(NewsCatalogFragment a) {
        fragment =a;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
        // No id is sent, and CatalogFeedFragment resets its cache only when an id is present, so
        // the cached feed reopens as it was.
        intent.putExtra("fragment", 53);
        intent.putExtra("force", false);
        fragment.startActivity(intent);
        fragment.snackBar.showDelayed(500,null);

    }
}
