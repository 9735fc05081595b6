/*
 * Deletes a comment from the group wall in the background, then removes the matching row from the
 * owner's adapter on the UI thread. The API's boolean result becomes success; an exception also
 * clears it and is logged.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

class DeleteCommentTask4 extends AsyncTask {
    final TopicsFragment owner;
    long commentId;
    int position;
    boolean success;

    DeleteCommentTask4(TopicsFragment fragment) {
        super();
        owner = fragment;
        success = true;
    }

    protected Void deleteComment(Object params[]) {
        // params must be {Long id, Integer position}, as DeleteCommentClickListener passes them.
        commentId = (Long) params[0];
        position = (Integer) params[1];
        try {
            success = owner.api.deleteWallComment(owner.groupId.longValue(), commentId);

        } catch (Exception exception) {
            success = false;
            helper.WriteError((new StringBuilder()).append("Can't create topic. ").append(exception.getMessage()).toString());
        }
        return null;
    }

    protected void onDeleted(Void result) {
        super.onPostExecute(result);
        try {
            if (success) {
                // The row removed is whatever sits at the position captured when the dialog was
                // built; an out-of-range position throws and is logged below.
                owner.adapter.remove(owner.adapter.getItem(position));
                owner.adapter.notifyDataSetChanged();
            }
        } catch (Exception exception) {
            helper.WriteError((new StringBuilder()).append("Can't create topic a. ").append(exception.getMessage()).toString());
        }
    }

    protected Object doInBackground(Object params[]) {
        return deleteComment(params);
    }

    protected void onPostExecute(Object result) {
        onDeleted((Void) result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }
}
