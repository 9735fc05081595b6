package com.quavoto.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quavoto.inhaler.R;
import com.quavoto.inhaler.SyncCounters;
import com.quavoto.inhaler.Utils;
import com.perm.kate.api.ai;

/**
 * Shows a MessageView preview of a fixed sample message inside the bubble layout.
 */
public class MessagesBubbleColorEditor extends Activity {
    LinearLayout bubbleLayout;
    Button actionButton;

    ai message;
    private boolean outgoing = true;

    /**
     * Old views are removed first, so repeated calls leave exactly one preview.
     */
    public void showMessage() {
        bubbleLayout.removeAllViews();
        MessageView messageView = new MessageView(this, 0.0f);
        messageView.setMessage(message);
        bubbleLayout.addView(messageView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bubble_editor);
        bubbleLayout = (LinearLayout) findViewById(R.id.bubble);
        actionButton = (Button) findViewById(R.id.button);

        // Стандартное сообщение
        message = new ai();
        message.f = "Test message";
        message.h = outgoing;
        // Seconds since the epoch, not milliseconds.
        message.a = System.currentTimeMillis() / 1000L;

        showMessage();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Incremented here and decremented in onStop, so the count stays balanced across each
        // start and stop pair.
        SyncCounters.pendingCount++;
    }

    @Override
    public void onStop() {
        super.onStop();
        SyncCounters.pendingCount--;
        Utils.releaseResources();
    }
}
