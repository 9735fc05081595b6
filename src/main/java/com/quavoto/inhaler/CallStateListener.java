/*
 * Pauses the playback service and logs when a call starts ringing. Other call states are ignored,
 * so nothing here resumes playback after the call.
 */
package com.quavoto.inhaler;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallStateListener extends PhoneStateListener {
    final AudioPlaybackService service;

    public CallStateListener(AudioPlaybackService s) { service = s; }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                service.pausePlayback();
                helper.WriteInfo("AudioPlaybackService: incoming call");
                break;
            default:
                break;
        }
    }
}
