/*
 * Selectable stream list entry with an id, a title and a checked flag that starts false.
 */
package com.quavoto.inhaler;

class StreamItem {
    public long id;
    public String title;
    boolean checked;
    final AudioStreamManagerActivity activity;

    StreamItem(AudioStreamManagerActivity parent) {
        activity = parent;
        checked = false;
    }
}
