/*
 * Pages further video comments into the fragment's list. onPreExecute swaps the more button for
 * the progress bar, and the worker thread fetches the next page from f.commentOffset.
 * onPostExecute appends the page, restores the scroll position and uses the total in f.apiHelper
 * to decide whether more remain. RefreshCommentsTask resets both shared fields.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

/**
 * Fetches up to 70 comments starting at commentOffset, adds them to the adapter and keeps the
 * visible row in place.
 */
class LoadMoreCommentsTask2 extends AsyncTask<Void, Void, Void> {

    Boolean succeeded = true;
    com.perm.kate.api.CommentList commentsResult;
    final VideoFragment f;

    LoadMoreCommentsTask2(VideoFragment videoFragment) {
        f = videoFragment;

    }

    // automatically done on worker thread (separate from UI thread)
    protected Void loadMoreComments(Void... params) {
        try {
            commentsResult = f.api.getVideoComments(f.video.vid, f.video.owner_id, f.commentOffset, 70);
            // Advances by the number actually returned, not by 70; e.g. offset 6 and 70 results
            // give 76, so the next call starts after them.
            f.commentOffset += commentsResult.comments.size();
            commentsResult.setUsers(commentsResult.users);
        } catch (Exception ex) {
            helper.WriteDebug("Can't get wall comments. " + ex.getMessage());
            succeeded = false;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void value) {
        super.onPostExecute(value);

        if (succeeded) {
            try {
                f.adapter.addComments(commentsResult.comments);
                int newItemsCount = commentsResult.comments.size();
                int top = 0;
                // The target position is shifted by the new row count so the row seen before stays
                // in view; e.g. first visible 3 plus 70 new rows gives 73.
                int index = f.commentList.getFirstVisiblePosition() + newItemsCount;

                View v;

                // At the top of the list the second child and one position later are used instead.
                if (f.commentList.getFirstVisiblePosition() == 0) {
                    v = f.commentList.getChildAt(1);
                    index++;
                } else {
                    v = f.commentList.getChildAt(0);

                }

                if (v != null) {
                    top = v.getTop();
                }

                f.adapter.notifyDataSetChanged();
                f.commentList.setSelectionFromTop(index, top);


                helper.WriteDebug(String.valueOf(f.adapter.getCount()) +" " +String.valueOf(f.apiHelper.count));
                // The button hides only when the adapter count equals apiHelper.count exactly.
                if (f.adapter.getCount() == f.apiHelper.count) {
                    f.getMoreButton.setVisibility(View.GONE);
                    f.hasMoreComments = false;
                } else {
                    f.getMoreButton.setVisibility(View.VISIBLE);
                    f.hasMoreComments = true;
                }

            } catch (Exception ex) {
                helper.WriteDebug("FUCK!");
            }
        }

        // Runs whether or not the fetch succeeded, so the progress bar never stays up; on failure
        // the more button stays hidden as onPreExecute left it.
        f.headerProgress.setVisibility(View.GONE);

    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadMoreComments(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();


        f.getMoreButton.setVisibility(View.GONE);
        f.headerProgress.setVisibility(View.VISIBLE);

    }
}
