/*
 * Creates a group topic in the background and, when the server returns a topic id, reloads the
 * owner's topic list on the UI thread. doInBackground delegates to createTopic and onPostExecute
 * to finishCreate. The success flag and topicId carry the outcome from the background step to the
 * UI step.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

class CreateTopicTask extends AsyncTask {
    final TopicsFragment owner;
    String title;
    String text;
    boolean hasFlag;
    long topicId;
    boolean success;

    CreateTopicTask(TopicsFragment fragment) {
        super();
        owner = fragment;
        success = true;
    }

    /**
     * The casts happen before the try, so params must be {String, String, non-null Boolean}; a
     * failing API call only clears success and logs.
     */
    protected Void createTopic(Object params[]) {
        title = (String) params[0];
        text = (String) params[1];
        hasFlag = (Boolean) params[2];
        try {
            topicId = owner.api.createGroupTopic(owner.groupId.longValue(), title, text, hasFlag, null, null);
        } catch (Exception exception) {
            success = false;
            helper.WriteError((new StringBuilder()).append("Can't create topic. ").append(exception.getMessage()).toString());
        }
        return null;
    }

    protected void finishCreate(Void result) {
        super.onPostExecute(result);
        try {
            // A zero id also counts as failure, so no reload happens.
            if (success && topicId != 0L) {
                owner.loadTopics();
            }
        } catch (Exception exception) {
            helper.WriteError((new StringBuilder()).append("Can't create topic a. ").append(exception.getMessage()).toString());
        }
    }

    protected Object doInBackground(Object params[]) {
        return createTopic(params);
    }

    protected void onPostExecute(Object result) {
        finishCreate((Void) result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }
}
