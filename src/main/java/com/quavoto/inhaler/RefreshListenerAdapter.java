/*
 * Adapts the Callback interface to a refresh action, so each run calls the fragment's reload.
 */
package com.quavoto.inhaler;

import com.quavoto.views.Callback;

class RefreshListenerAdapter implements Callback {
    final DialogsFragment fragment;


    RefreshListenerAdapter(DialogsFragment parent) {
        fragment = parent;
    }

    @Override
    public void run() {
        fragment.reload();
    }
}
