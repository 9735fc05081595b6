/*
 * Reloads the first 100 group topics for pull-to-refresh and rebuilds the topic list from them.
 * refreshWall stores the response in owner.topicsInfo, fills in author names and photos, and
 * resets owner.loadedPages. onWallRefreshed then installs a fresh TopicListAdapter, shows the
 * load-more button and the add menu item when allowed, and stops the refresh spinner.
 * LoadWallMessagesTask later reads both topicsInfo and loadedPages.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.User;

class RefreshWallTask extends AsyncTask {
    final TopicsFragment owner;
    boolean success;

    RefreshWallTask(TopicsFragment fragment) {
        super();
        owner = fragment;
        success = true;
    }

    protected Void refreshWall(Void params[]) {
        try {
            // Written on the background thread; the total count it holds is what load-more
            // compares against later.
            owner.topicsInfo = owner.api.getGroupTopics(owner.groupId.longValue(), 100, 0);
            // copy the author's names and photo from the matching profile
            for (int i = 0; i < owner.topicsInfo.topics.size(); i++) {
                for (int j = 0; j < owner.topicsInfo.users.size(); j++)
                    if (owner.topicsInfo.topics.get(i).updated_by == owner.topicsInfo.users.get(j).uid) {
                        owner.topicsInfo.topics.get(i).user_first_name = owner.topicsInfo.users.get(j).first_name;
                        owner.topicsInfo.topics.get(i).user_last_name = owner.topicsInfo.users.get(j).last_name;
                        owner.topicsInfo.topics.get(i).user_photo = owner.topicsInfo.users.get(j).photo_200;
                    }

            }

            // Resets the offset to the number of topics just received, e.g. 100, so the next
            // load-more starts after them.
            owner.loadedPages = owner.topicsInfo.topics.size();
        } catch (Exception exception) {
            success = false;
            helper.WriteError((new StringBuilder()).append("Can't get wall messages. ").append(exception.getMessage()).toString());
        }
        return null;
    }

    protected void onWallRefreshed(Void result) {
        super.onPostExecute(result);
        try {
            if (success) {
                // A new adapter replaces the old one instead of clearing it, so rows added by
                // earlier load-more batches are dropped.
                owner.adapter = new TopicListAdapter(owner.getActivity(), owner.topicsInfo.topics);
                owner.topicsList.setAdapter(owner.adapter);
                owner.topicsList.startAnimation(owner.fadeInAnim);
                // The button is only shown here, never hidden; LoadWallMessagesTask hides it when
                // no topics remain.
                if (owner.topicsInfo.topicsCount > owner.adapter.getCount())
                    owner.loadMoreButton.setVisibility(View.VISIBLE);
                if (owner.topicsInfo.canAddTopics) {
                    owner.addMenuItem.setVisible(true);
                }
            }
            // Also runs after a failed fetch, so the spinner stops unless an earlier line in this
            // try throws.
            owner.swipeRefresh.setRefreshing(false);
        } catch (Exception exception) {
            helper.WriteError((new StringBuilder()).append("Can't set wall messages. ")
                    .append(exception.getMessage()).toString());
            return;
        }

    }

    protected void onPreExecute() {
        super.onPreExecute();
        owner.swipeRefresh.setRefreshing(true);
    }

    protected Object doInBackground(Object params[]) {
        return refreshWall((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        onWallRefreshed((Void) result);
    }
}
