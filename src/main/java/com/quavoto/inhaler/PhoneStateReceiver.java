package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class PhoneStateReceiver extends BroadcastReceiver {
    final AudioPlaybackService service;
    private CallStateListener phoneListener;

    PhoneStateReceiver(AudioPlaybackService service) {
        this.service = service;
    }

    /**
     * The first broadcast creates a CallStateListener bound to the service; every broadcast registers
     * that same listener for call-state changes.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (phoneListener == null) {
            phoneListener = new CallStateListener(service);
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
}
