/*
 * Loads the next page of older comments. onPreExecute swaps the more button for a header spinner.
 * The worker thread fetches pageSize comments from the fragment's offset and advances offset by
 * the number received. onPostExecute adds the comments to the adapter while keeping the user's
 * scroll position. Whatever the outcome, the more button is then recomputed and the spinner
 * hidden, unless an exception is caught first.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

class SendCommentTask extends AsyncTask<Object, Void, Void> {
    final ExtendedPostFragment fragment;
    long ownerId;
    long peerId;
    Boolean succeeded = true;
    com.perm.kate.api.CommentList result;

    SendCommentTask(ExtendedPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Object... params) {
        ownerId = (Long) params[0];
        peerId = (Long) params[1];
        try {
            result = fragment.api.getPhotoComments(peerId, ownerId, fragment.offset, fragment.pageSize);
            fragment.offset += result.comments.size();
            result.setUsers(result.users);
        } catch (Exception ex) {
            helper.WriteDebug("Can't send message. " + ex.getMessage());
            succeeded = false;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        try {
            if (succeeded) {
                fragment.commentsAdapter.addComments(result.comments);
                int add = result.comments.size();
                int p = fragment.commentsList.getFirstVisiblePosition();
                // Example: with row 4 at the top and 10 comments added, the same row moves to
                // position 14. When row 0 is at the top, child 1 is measured instead and one more
                // is added, giving 0 + 10 + 1 = 11.
                p = p + add;
                helper.WriteDebug(String.valueOf(fragment.commentsList.getFirstVisiblePosition()));
                // Keep the previously visible row in place after adding older comments
                View v2;
                if (fragment.commentsList.getFirstVisiblePosition() == 0) {
                    v2 = fragment.commentsList.getChildAt(1);
                    p = p + 1;
                } else {
                    v2 = fragment.commentsList.getChildAt(0);
                }

                // Y is the pixel offset of the measured row from the top of the list, or 0 when
                // that child does not exist.
                int Y = v2 == null ? 0 : v2.getTop();
                fragment.commentsAdapter.notifyDataSetChanged();
                fragment.commentsList.setSelectionFromTop(p, Y);

            }
            fragment.commentsLoaded = true;
            // The more button stays visible only while commentsData.count exceeds the rows loaded.
            if (fragment.commentsData.count > fragment.commentsAdapter.getCount())
                fragment.moreButton.setVisibility(View.VISIBLE);
            else
                fragment.moreButton.setVisibility(View.GONE);
            fragment.headerProgress.setVisibility(View.GONE);
        } catch (Exception ex) {
            Toast.makeText(fragment.getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
            helper.WriteError("lol");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.moreButton.setVisibility(View.GONE);
        fragment.headerProgress.setVisibility(View.VISIBLE);
    }
}
