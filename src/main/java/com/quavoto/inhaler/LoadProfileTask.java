package com.quavoto.inhaler;

import android.os.Handler;

import com.perm.kate.api.City;

import java.util.TimerTask;

/**
 * Runs on a Timer thread, so it only fills cityChoiceResult and posts message 0. The handler
 * updates the button.
 */
class LoadProfileTask extends TimerTask {
    final ProfileInfoFragment fragment;
    final Handler handler;

    LoadProfileTask(ProfileInfoFragment fragment, Handler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public void run() {
        fragment.cityChoiceResult = new City();
        fragment.cityChoiceResult.a = fragment.settings.k;
        fragment.cityChoiceResult.b = fragment.settings.m;
        handler.sendEmptyMessage(0);
    }
}
