/*
 * Reloads the first comments of the fragment's photo. The worker thread requests offset 0 with a
 * page size of 5, the same argument order SendCommentTask uses with offset and pageSize. It stores
 * the result and its users on the fragment. The UI thread then replaces the adapter contents and
 * reveals the list. commentsLoaded is set and the pull-to-refresh indicator started in
 * onPreExecute is stopped after either outcome.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class LoadCommentsTask extends AsyncTask<Object, Integer, Void> {
    final ExtendedPostFragment fragment;
    Boolean succeeded = true;
    String errorMessage;

    LoadCommentsTask(ExtendedPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Object... params) {
        try {
            fragment.commentsData = fragment.api.getPhotoComments(fragment.photoId, fragment.ownerId, 0, 5);
            fragment.loadedItems = fragment.commentsData.users;
            // offset becomes the number of comments received, for example 5 for a full first page,
            // so SendCommentTask continues from there.
            fragment.offset = fragment.commentsData.comments.size();
            fragment.commentsData.setUsers(fragment.commentsData.users);

        } catch (Exception ex) {
            helper.WriteDebug("Can't get comments " + ex.getMessage());
            errorMessage = "Can't get comments. " + ex.getMessage();
            succeeded = false;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        try {
            if (succeeded) {
                // With a null adapter nothing is shown, but commentsLoaded is still set and
                // refreshing still ends below.
                if (fragment.commentsAdapter != null) {
                    fragment.commentsAdapter.clear();
                    fragment.commentsAdapter.addComments(fragment.commentsData.comments);
                    fragment.commentsAdapter.notifyDataSetChanged();
                    fragment.commentsList.setVisibility(View.VISIBLE);
                    fragment.commentsList.startAnimation(fragment.fadeIn);
                    fragment.loadingProgress.setVisibility(View.GONE);

                    // commentsData.count is compared with the rows shown; the more button appears only
                    // while it is larger.
                    if (fragment.commentsData.count > fragment.commentsAdapter.getCount())
                        fragment.moreButton.setVisibility(View.VISIBLE);
                }
            }
            fragment.commentsLoaded = true;
            fragment.pullToRefreshAttacher.setRefreshComplete();
        } catch (Exception ex) {
            helper.WriteError("lol");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.pullToRefreshAttacher.setRefreshing(true);
    }
}
