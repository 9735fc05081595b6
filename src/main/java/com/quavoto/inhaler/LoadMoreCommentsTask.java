/*
 * Fetches the next batch of up to 70 wall comments, starting at the fragment's commentCount, and
 * appends them to commentsAdapter while keeping the list's scroll position. It depends on
 * LoadCommentsTask2 having run first, because the end-of-list test uses commentsPage.count from
 * that first load. onPreExecute hides the load-more button and shows progress, and onPostExecute
 * hides progress again in every outcome.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class LoadMoreCommentsTask extends AsyncTask<Void, Void, Void> {
    final  VkExtendedPostFragment fragment;
    com.perm.kate.api.CommentList page;
    Boolean success = true;

    LoadMoreCommentsTask(VkExtendedPostFragment fragment) {
        this.fragment = fragment;
    }

    protected Void loadMoreComments(Void... v) {
        try {
            page = fragment.vkApi.getWallComments(fragment.postId, fragment.ownerId, fragment.commentCount, 70, null);
            // commentCount grows by the number actually returned, so the next call starts after
            // these items.
            fragment.commentCount += page.comments.size();
            page.setUsers(page.users);
        } catch (Exception ex) {
            helper.WriteDebug("Can't get wall comments. " + ex.getMessage());
            success = false;
        }
        return null;
    }

    protected void onMoreCommentsLoaded(Void v) {
        super.onPostExecute(v);
        if (success) {
            try {
                fragment.commentsAdapter.UpdateAdapter(page.comments);
                // The new rows push the old ones down by page.comments.size(); for example, 70 new
                // rows with row 3 at the top give idx 73.
                int idx = page.comments.size() + fragment.listView.getFirstVisiblePosition();

                View v1;
                int offset = 0;
                helper.WriteDebug(String.valueOf(fragment.listView.getFirstVisiblePosition()));
                // Keep the currently visible row in place after the new items are added
                if (fragment.listView.getFirstVisiblePosition() == 0) {
                    // With row 0 at the top, the next child's top is kept instead, and idx is
                    // raised by one to point at that row.
                    v1 = fragment.listView.getChildAt(1);
                    idx++;
                } else {
                    v1 = fragment.listView.getChildAt(0);
                }
                if (v1 != null)
                    offset = v1.getTop();
                fragment.commentsAdapter.notifyDataSetChanged();
                fragment.listView.setSelectionFromTop(idx, offset);
                // Needs an exact match with commentsPage.count from the first load; otherwise the
                // button stays visible.
                if (fragment.commentCount == fragment.commentsPage.count) {
                    fragment.loadMoreButton.setVisibility(View.GONE);
                    fragment.hasMoreComments = false;
                }
                else {
                    fragment.loadMoreButton.setVisibility(View.VISIBLE);
                    fragment.hasMoreComments = true;
                }
            }
            catch (Exception ex) {
                helper.WriteError("FUCK!");
            }
        }

        // This also runs on failure; the load-more button then stays hidden from onPreExecute.
        fragment.commentsProgress.setVisibility(View.GONE);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadMoreComments(params);
    }

    @Override
    protected void onPostExecute(Void v) {
        onMoreCommentsLoaded(v);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.loadMoreButton.setVisibility(View.GONE);
        fragment.commentsProgress.setVisibility(View.VISIBLE);
    }
}
