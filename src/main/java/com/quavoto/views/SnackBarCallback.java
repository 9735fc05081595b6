/*
 * Receives the snack bar's dismissed and shown events.
 */
package com.quavoto.views;

public abstract interface SnackBarCallback {
    public abstract void onDismissed();

    public abstract void onShown();
}
