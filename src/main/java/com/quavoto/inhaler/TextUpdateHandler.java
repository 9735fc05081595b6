package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

/**
 * Every message, whatever its what value, copies the chosen city name into cityButton.
 */
class TextUpdateHandler implements Handler.Callback {
    final ProfileInfoFragment fragment;

    TextUpdateHandler(ProfileInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.cityButton.setText(fragment.cityChoiceResult.b);
        return true;
    }
}
