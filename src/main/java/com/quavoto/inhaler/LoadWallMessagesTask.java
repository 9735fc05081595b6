/*
 * Fetches the next batch of group topics for the owner's load-more footer. onPreExecute swaps the
 * button for a progress bar. loadWallMessages fetches up to 100 topics starting at
 * owner.loadedPages and fills in author details. onWallLoaded appends them to the adapter and
 * decides whether the button comes back. The offset shared with RefreshWallTask keeps batches from
 * repeating.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.User;

class LoadWallMessagesTask extends AsyncTask {
    final TopicsFragment owner;
    com.perm.kate.api.TopicObject result;
    boolean success;

    LoadWallMessagesTask(TopicsFragment fragment) {
        super();
        owner = fragment;
        success = true;
    }

    protected Void loadWallMessages(Void params[]) {
        try {
            // loadedPages counts topics, not pages, and is the offset of the next batch.
            result = owner.api.getGroupTopics(owner.groupId.longValue(), 100, owner.loadedPages);
            // copy the author's names and photo from the matching profile
            for (int i = 0; i < result.topics.size(); i++) {
                // When several profiles match, the last one wins; when none matches, the topic's
                // author fields are left as they were.
                for (int j = 0; j < result.users.size(); j++)
                    if (result.topics.get(i).updated_by == result.users.get(j).uid) {
                        result.topics.get(i).user_first_name = result.users.get(j).first_name;
                        result.topics.get(i).user_last_name = result.users.get(j).last_name;
                        result.topics.get(i).user_photo = result.users.get(j).photo_200;
                    }

            }

            // Example: after a refresh of 100 topics the offset is 100; a batch of 40 moves it to
            // 140.
            owner.loadedPages = owner.loadedPages + result.topics.size();
        } catch (Exception exception) {
            success = false;
            helper.WriteError((new StringBuilder()).append("Can't get wall messages. ").append(exception.getMessage()).toString());
        }
        return null;
    }

    protected void onWallLoaded(Void v) {
        super.onPostExecute(v);
        try {
            if (success) {
                owner.adapter.addAll(result.topics);
                // The total comes from topicsInfo, set by the last refresh, not from this batch.
                if (owner.topicsInfo.topicsCount > owner.adapter.getCount())
                    owner.loadMoreButton.setVisibility(View.VISIBLE);
                else
                    owner.loadMoreButton.setVisibility(View.GONE);
            }
            // Also hidden after a failed fetch, so the spinner stops even when nothing was added;
            // the button then stays hidden.
            owner.loadMoreProgress.setVisibility(View.GONE);
        } catch (Exception exception) {
            helper.WriteError((new StringBuilder()).append("Can't set wall messages. ")
                    .append(exception.getMessage()).toString());
            return;
        }

    }

    protected void onPreExecute() {
        super.onPreExecute();
        owner.loadMoreProgress.setVisibility(View.VISIBLE);
        owner.loadMoreButton.setVisibility(View.GONE);
    }

    protected Object doInBackground(Object params[]) {
        return loadWallMessages((Void[]) params);
    }

    protected void onPostExecute(Object obj) {
        onWallLoaded((Void) obj);
    }
}
