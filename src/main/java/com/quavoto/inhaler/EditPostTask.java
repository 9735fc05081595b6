/*
 * Reposts a wall post with a message on a worker thread, then updates the matching list row on the
 * UI thread without reloading it. The background step stores the call's result in editResult, and
 * the post-execute step uses that result and the silent flag to decide whether the adapter item is
 * changed.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

/**
 * Calls api.repostWall with the post ids and message; unless silent, bumps two counters on the adapter item
 * and sets their flags.
 */
class EditPostTask extends AsyncTask<Object, Void, Void> {
    final GroupActivity activity;
    Long editResult;
    String message;
    int position;
    private Long ownerId, fromId, postId;
    boolean silent;

    EditPostTask(GroupActivity groupActivity) {
        this.activity = groupActivity;
    }

    @Override
    protected Void doInBackground(Object... args) {
        // args must hold, in order: owner id (Long), post id (Long), list position (Integer),
        // message (String), silent flag (Boolean) and from id (Long).
        ownerId = (Long) args[0];
        postId = (Long) args[1];
        position = (Integer) args[2];
        message = (String) args[3];
        silent = (Boolean) args[4];
        fromId = (Long) args[5];
        try {
            editResult = activity.api.repostWall(ownerId,
                    postId,
                                                                    fromId,
                                                                    true, message, null, null);
        } catch (Exception ex) {
            helper.WriteError("Can't set like. " + ex.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        try {
            // editResult stays null when repostWall throws, so the list is left unchanged.
            if (editResult != null) {
                // The row is changed only when a repost result exists, the adapter is set and
                // silent is false.
                if (activity.adapter != null) {
                    if (!silent) {
                        // Each counter rises only if its flag was still false, so a row already
                        // marked is not counted twice; for example repost_count 4 with
                        // user_reposted false becomes 5 and the flag true, while a second run
                        // leaves it at 5.
                        if (!activity.adapter.getItem(position).user_reposted)
                            activity.adapter.getItem(position).repost_count++;
                        if (!activity.adapter.getItem(position).user_like)
                            activity.adapter.getItem(position).like_count++;
                        activity.adapter.getItem(position).user_reposted = true;
                        activity.adapter.getItem(position).user_like = true;
                        activity.adapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception ex) {
       }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
