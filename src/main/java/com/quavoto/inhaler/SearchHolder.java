/*
 * Groups a news view holder, a wall message and a count in package fields; it has no behavior.
 */
package com.quavoto.inhaler;

public class SearchHolder {

    NewsViewHolder session;
    com.perm.kate.api.WallMessage apiClient;
    int count;
}
