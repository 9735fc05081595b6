/*
 * Shows one sample message bubble. onCreate builds a fixed test Message, and showMessage renders
 * it as a MessageView inside the bubble layout. onStart and onStop move a shared activity counter
 * up and down. onStop also records when the app went to the background.
 */
package com.quavoto.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quavoto.inhaler.R;
import com.quavoto.inhaler.Counter;
import com.quavoto.inhaler.helper;
import com.quavoto.inhaler.Lounge;
import com.quavoto.inhaler.Utils;
import com.perm.kate.api.Message;

public class MessagesBubbleColorEditor extends Activity {
    LinearLayout bubbleLayout;
    Button actionButton;

    Message message;
    private boolean outgoing = true;

    /**
     * Clears the layout first, so a repeat call replaces the bubble instead of adding another.
     * bubbleLayout and message must already be set, as onCreate does.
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
        message = new Message();
        message.body = "Test message";
        // outgoing starts true, so the sample renders as a sent message.
        message.is_out = outgoing;
        // Stored in whole seconds: 5,250 ms divided by 1000 gives 5.
        message.date = System.currentTimeMillis() / 1000L;

        showMessage();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the decrement in onStop, so the counter goes up and down once per start and
        // stop.
        Counter.ACTIVITIES_COUNT++;
    }

    @Override
    public void onStop() {
        super.onStop();
        Counter.ACTIVITIES_COUNT--;
        // Passes Lounge.context rather than this activity.
        helper.saveBackgroundEnteringTime(Lounge.context);
    }
}
