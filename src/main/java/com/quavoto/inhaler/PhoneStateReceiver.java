package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class PhoneStateReceiver extends BroadcastReceiver {
    final AudioPlaybackService service;

    PhoneStateReceiver(AudioPlaybackService service) {
        this.service = service;
    }

    /**
     * Every broadcast creates a new CallStateListener bound to the service and registers it for
     * call-state changes.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        CallStateListener phoneListener = new CallStateListener(service);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
}
