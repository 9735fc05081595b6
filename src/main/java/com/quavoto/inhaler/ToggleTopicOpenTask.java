/*
 * Opens or closes a group topic in the background and mirrors the result in the owner's adapter
 * row on the UI thread. The open flag says whether the topic is open now. It picks the API call in
 * toggleTopicOpen and the new is_closed value in onToggled. success carries the outcome between
 * the two steps.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

/**
 * Arguments are {Long id, Integer position, Boolean open}. On success the row's is_closed field becomes 1
 * or 0.
 */
class ToggleTopicOpenTask extends AsyncTask {
    final TopicsFragment owner;
    long topicId;
    int position;
    boolean success;
    boolean open;

    ToggleTopicOpenTask(TopicsFragment fragment) {
        super();
        owner = fragment;
        success = true;
        open = true;
    }

    protected Void toggleTopicOpen(Object params[]) {
        // The casts happen before the try: params must be {Long, Integer, non-null Boolean}, or
        // the background call throws.
        topicId = (Long) params[0];
        position = (Integer) params[1];
        open = (Boolean) params[2];
        try {
            // true (the topic is open now) calls closeGroupTopic and false calls openGroupTopic.
            if (open)
                success = owner.api.closeGroupTopic(owner.groupId.longValue(), topicId);
            else
                success = owner.api.openGroupTopic(owner.groupId.longValue(), topicId);

        } catch (Exception exception) {
            success = false;
            helper.WriteError((new StringBuilder()).append("Can't openclose topic. ").append(exception.getMessage()).toString());
        }
        return null;
    }

    protected void onToggled(Void result) {
        super.onPostExecute(result);
        try {
            if (success) {
                // Example: open = true means closeGroupTopic ran, so is_closed becomes 1; a wrong
                // position throws and is logged.
                owner.adapter.getItem(position).is_closed = open ? 1 : 0;
                owner.adapter.notifyDataSetChanged();
            }
        } catch (Exception exception) {
            helper.WriteError((new StringBuilder()).append("Can't create topic a. ").append(exception.getMessage()).toString());
        }
    }

    protected Object doInBackground(Object params[]) {
        return toggleTopicOpen(params);
    }

    protected void onPostExecute(Object result) {
        onToggled((Void) result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }
}
