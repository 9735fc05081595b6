/*
 * Loads the first page of wall comments (offset 0, up to 5) for the fragment's post and shows it
 * through commentsAdapter. onPreExecute shows either the progress spinner or the footer's
 * refreshing state, depending on showProgress. doInBackground fetches into the shared
 * commentsPage. onPostExecute replaces the adapter contents and decides whether the load-more
 * button appears. commentCount is set to the number fetched, and LoadMoreCommentsTask later uses
 * it as its offset.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class LoadCommentsTask2 extends AsyncTask<Void, Void, Void> {
    final  VkExtendedPostFragment fragment;
    boolean showProgress = true;
    Boolean success = true;

    public LoadCommentsTask2(VkExtendedPostFragment fragment, boolean showProgress) {
        this.fragment = fragment;
        this.showProgress = showProgress;
    }

    protected Void loadComments(Void... v) {
        try {
            fragment.commentsPage = fragment.vkApi.getWallComments(fragment.postId, fragment.ownerId, 0, 5, null);
            // This is a reset, not an addition, so a refresh restarts paging from the size of this
            // first page.
            fragment.commentCount = fragment.commentsPage.comments.size();
            fragment.commentsOffset = fragment.commentsPage.users;
            fragment.commentsPage.setUsers(fragment.commentsOffset);
        } catch (Exception ex) {
            helper.WriteDebug("Can't get wall comments. " + ex.getMessage());
            success = false;
        }
        return null;
    }

    protected void onCommentsLoaded(Void v) {
        super.onPostExecute(v);
        try {
            if (success) {
                // The adapter is cleared before it is refilled, so a refresh does not duplicate
                // rows.
                fragment.commentsAdapter.clear();
                fragment.commentsAdapter.UpdateAdapter(fragment.commentsPage.comments);
                fragment.commentsAdapter.notifyDataSetChanged();
                // More remain when fewer items were loaded than commentsPage.count. For example, 5
                // loaded against 12 shows the button.
                if (fragment.commentsPage.comments.size() < fragment.commentsPage.count) {
                    fragment.loadMoreButton.setVisibility(View.VISIBLE);
                    fragment.hasMoreComments = true;
                }
                else {
                    fragment.hasMoreComments = false;
                }
            }
            // commentsFooter is checked for null before its refresh is ended. commentsProgress is
            // hidden whether or not the request succeeded.
            if (fragment.commentsFooter != null)
                fragment.commentsFooter.setRefreshComplete();
            fragment.commentsProgress.setVisibility(View.GONE);
        }
        catch (Exception ex) {
            helper.WriteDebug("Can't show wall comments. " + ex.getMessage());
            if (fragment.commentsProgress != null)
                fragment.commentsProgress.setVisibility(View.GONE);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadComments(params);
    }

    @Override
    protected void onPostExecute(Void v) {
        onCommentsLoaded(v);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgress) {
            fragment.commentsProgress.setVisibility(View.VISIBLE);
            fragment.loadMoreButton.setVisibility(View.GONE);
        }

        else
            fragment.commentsFooter.setRefreshing(true);
    }
}
