/*
 * Timer task that builds the city choice from the saved settings' city id and title. It then sends
 * an empty message to the handler and leaves view updates to the handler's thread.
 */
package com.quavoto.inhaler;

import android.os.Handler;

import com.perm.kate.api.City;

import java.util.TimerTask;

class LoadProfileTask extends TimerTask {
    final ProfileEditorFragment fragment;
    final Handler handler;

    LoadProfileTask(ProfileEditorFragment fragment, Handler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public void run() {
        fragment.cityChoiceResult = new City();
        fragment.cityChoiceResult.cid = (int) fragment.settings.city_id;
        fragment.cityChoiceResult.name = fragment.settings.city_title;
        handler.sendEmptyMessage(0);
    }
}
