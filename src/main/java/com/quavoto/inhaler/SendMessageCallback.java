package com.quavoto.inhaler;

import android.widget.Toast;

import com.perm.kate.api.QueuedMessage;
import com.perm.kate.api.RequestCallback;

import org.json.JSONObject;

/**
 * Tracks one queued send through its lifecycle. On start it counts the message; on success it
 * stores the returned id; on a timeout or lost connection it moves the message to the unsent
 * store; on finish it pops the queue head. Messages leave the queue one at a time, and index 0 is
 * always the one in flight.
 */
class SendMessageCallback implements RequestCallback {
    final ConversationFragment fragment;
    final QueuedMessage item;

    SendMessageCallback(ConversationFragment conversationFragment, QueuedMessage item) {
        this.fragment = conversationFragment;
        this.item = item;
    }

    public void onStart() {
        fragment.messageCount++;
    }

    public void onError(com.android.volley.VolleyError volleyError) {
        // Only timeouts and missing connections are acted on. Every other error kind falls through
        // with no effect.
        if ((volleyError instanceof com.android.volley.TimeoutError) || (volleyError instanceof com.android.volley.NoConnectionError)) {
            try {
                // The message is saved as unsent before it leaves the adapter, and messageCount is
                // decremented to undo the increment made in onStart.
                fragment.saveUnsentMessage(item.message);
                fragment.messageAdapter.remove(item.message);
                fragment.messageCount--;
                fragment.messageAdapter.notifyDataSetChanged();
                Toast.makeText(fragment.attachedActivity, R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((volleyError instanceof com.android.volley.AuthFailureError) || (volleyError instanceof com.android.volley.ServerError)) {

        } else if (volleyError instanceof com.android.volley.NetworkError) {
        } else if (volleyError instanceof com.android.volley.ParseError) {
        }
    }


    public void onSuccess(JSONObject json) {
        // optLong yields 0 when "response" is missing or not numeric, so mid would then be 0.
        Long messageId = json.optLong("response");
        item.message.mid = messageId;
        item.message.sent = true;
        fragment.refreshListItem(item.message);
    }

    public void onFinish() {
        // Removing index 0 relies on this item being the queue head. Starting the next head chains
        // the sends one after another.
        fragment.sendQueue.remove(0);
        if (fragment.sendQueue.size() > 0) {
            fragment.sendPending((QueuedMessage) fragment.sendQueue.get(0));
        }
    }
}
