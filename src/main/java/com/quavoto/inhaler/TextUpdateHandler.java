/*
 * Handler callback that shows the chosen city's name on the city button for any message;
 * cityChoiceResult must be set first.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

class TextUpdateHandler implements Handler.Callback {
    final ProfileEditorFragment fragment;

    TextUpdateHandler(ProfileEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.cityButton.setText(fragment.cityChoiceResult.name);
        return true;
    }
}
