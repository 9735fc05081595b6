/*
 * Callback interface for switching a loading state and requesting a reload.
 */
package com.quavoto.inhaler;

public interface AudioLoadCallback {

    public void setLoading(boolean loading);
    public void reload();

}
