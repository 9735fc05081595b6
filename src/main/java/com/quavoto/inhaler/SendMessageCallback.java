package com.quavoto.inhaler;

import android.widget.Toast;

import com.perm.kate.api.a.a;
import com.perm.kate.api.bc;

import org.json.JSONObject;

class SendMessageCallback implements bc {
    final ConversationFragment fragment;
    final a item;

    SendMessageCallback(ConversationFragment conversationFragment, a item) {
        this.fragment = conversationFragment;
        this.item = item;
    }

    public void a() {
        // Counts a message in flight. The error path below takes it back off.
        fragment.messageCount++;
    }

    public void a(com.android.volley.ad volleyError) {
        // Only these two error types roll the message back and save it as unsent. All other types
        // leave it unchanged.
        if ((volleyError instanceof com.android.volley.ac) || (volleyError instanceof com.android.volley.o)) {
            try {
                fragment.saveUnsentMessage(item.b);
                fragment.messageAdapter.remove(item.b);
                fragment.messageCount--;
                fragment.messageAdapter.notifyDataSetChanged();
                Toast.makeText(fragment.attachedActivity, R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((volleyError instanceof com.android.volley.a) || (volleyError instanceof com.android.volley.ab)) {

        } else if (volleyError instanceof com.android.volley.m) {
        } else if (volleyError instanceof com.android.volley.p) {
        }
    }


    public void a(JSONObject json) {
        // optLong yields 0 when "response" is missing.
        Long messageId = json.optLong("response");
        item.b.d = messageId;
        item.b.r = true;
        fragment.refreshListItem(item.b);
    }

    public void b() {
        // The head of sendQueue is the finished item. The queue must not be empty, or remove(0)
        // throws.
        fragment.sendQueue.remove(0);
        if (fragment.sendQueue.size() > 0) {
            fragment.processQueueItem((a) fragment.sendQueue.get(0));
        }
    }
}
