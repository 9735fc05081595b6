package com.quavoto.inhaler;

import android.os.AsyncTask;

/**
 * Arguments are {Long id, Integer position, Boolean fix}. A true fix calls api.fixGroupTopic and a false one
 * calls api.unfixGroupTopic.
 */
class FixTopicTask extends AsyncTask {
    final TopicsFragment owner;
    long itemId;
    int position;
    boolean success;
    boolean fix;

    FixTopicTask(TopicsFragment fragment) {
        super();
        owner = fragment;
        success = true;
        fix = true;
    }

    protected Void fixTopic(Object params[]) {
        itemId = (Long) params[0];
        position = (Integer) params[1];
        // The same flag is later written into the row as 1 or 0.
        fix = (Boolean) params[2];
        try {
            if (fix)
                success = owner.api.fixGroupTopic(owner.groupId.longValue(), itemId);
            else
                success = owner.api.unfixGroupTopic(owner.groupId.longValue(), itemId);
        } catch (Exception exception) {
            success = false;
            helper.WriteError((new StringBuilder()).append("Can't create topic. ").append(exception.getMessage()).toString());
        }
        return null;
    }

    protected void onFixed(Void result) {
        super.onPostExecute(result);
        try {
            // Only the in-memory row changes and nothing is reloaded. Field is_fixed becomes 1 when fix
            // is true and 0 otherwise.
            if (success) {
                owner.adapter.getItem(position).is_fixed = fix ? 1 : 0;
                owner.adapter.notifyDataSetChanged();
            }
        } catch (Exception exception) {
            helper.WriteError((new StringBuilder()).append("Can't fixunfix topic a. ").append(exception.getMessage()).toString());
        }
    }

    protected Object doInBackground(Object params[]) {
        return fixTopic(params);
    }

    protected void onPostExecute(Object result) {
        onFixed((Void) result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }
}
