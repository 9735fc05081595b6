/*
 * Snack bar callback for NewsCatalogFragment that does nothing when the bar is shown or dismissed.
 */
package com.quavoto.inhaler.fragments;

import com.quavoto.views.SnackBarCallback;

class EmptyListCallback implements SnackBarCallback {
    final NewsCatalogFragment fragment;

    EmptyListCallback(NewsCatalogFragment a) {
        fragment =a;
    }

    @Override
    public void onShown() {

    }

    @Override
    public void onDismissed() {

    }
}
