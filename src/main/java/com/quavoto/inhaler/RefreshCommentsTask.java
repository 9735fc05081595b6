/*
 * Reloads the comment list from the start. The worker thread fetches the first five comments into
 * f.apiHelper. onPostExecute replaces the adapter's contents, shows the more button when the total
 * is larger and ends the pull-to-refresh state begun in onPreExecute.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class RefreshCommentsTask extends AsyncTask<Void, Void, Void> {
    boolean succeeded = true;
    final VideoFragment f;

    RefreshCommentsTask(VideoFragment videoFragment) {
        f = videoFragment;
    }

    // automatically done on worker thread (separate from UI thread)
    protected Void loadComments(Void... params) {
        try {

            f.apiHelper = f.api.getVideoComments(f.video.vid, f.video.owner_id, 0, 5);
            // Sets the start index for LoadMoreCommentsTask2 from the count returned; e.g. five
            // comments give 6.
            f.commentOffset = f.apiHelper.comments.size() + 1;
            f.apiHelper.setUsers(f.apiHelper.users);

        } catch (Exception ex) {
            succeeded = false;

        }

        return null;
    }

    @Override
    protected void onPostExecute(Void value) {
        super.onPostExecute(value);

        try {
            if (succeeded) {
                if (f.adapter != null) {
                    f.adapter.clear();

                    f.adapter.addComments(f.apiHelper.comments);
                    f.adapter.notifyDataSetChanged();
                }

                // This only ever shows the button; it is never hidden here, and a null adapter
                // still lets the button appear.
                if (f.apiHelper.comments.size() < f.apiHelper.count) {
                    f.getMoreButton.setVisibility(View.VISIBLE);
                    f.hasMoreComments = true;
                }
            }

            f.headerProgress.setVisibility(View.GONE);
            f.refresher.setRefreshComplete();

        } catch (Exception ex) {
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadComments(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        f.refresher.setRefreshing(true);
    }
}
