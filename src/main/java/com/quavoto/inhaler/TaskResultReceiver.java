package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;

/**
 * Receives a task-result broadcast and logs its "result" string. It parses the string as a JSON
 * array and passes a non-empty result to handleUpdates. Any exception from parsing or handling is
 * printed instead of thrown.
 */
class TaskResultReceiver extends BroadcastReceiver {
    final ConversationFragment fragment;

    TaskResultReceiver(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getIntExtra("task", 0);
        intent.getIntExtra("status", 0);
        String result = intent.getStringExtra("result");
        helper.WriteDebug("RESULT " + result);
        try {
            JSONArray json = new JSONArray(result);
            if (result.length() > 0) {
                fragment.handleUpdates(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
