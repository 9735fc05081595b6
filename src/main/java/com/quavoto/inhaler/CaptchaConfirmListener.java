/*
 * Confirm handler for the captcha prompt. It keeps the API error that carried the captcha sid and
 * the field holding the user's answer, and starts a fresh SendEventTask with both.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

import com.perm.kate.api.KException;

class CaptchaConfirmListener implements DialogInterface.OnClickListener {
    final EditText captchaInput;
    final KException pendingError;
    final GroupEditorFragment fragment;

    CaptchaConfirmListener(GroupEditorFragment fragment, KException exc, EditText captchaEditText) {
        this.fragment = fragment;
        this.pendingError = exc;
        this.captchaInput = captchaEditText;
    }
    
    // Resends the request with the captcha sid and the entered answer
    public void onClick(DialogInterface dialog, int which) {
        // The thread pool executor lets this send run alongside other AsyncTasks instead of
        // queuing behind them on the default serial executor; the two varargs become params[0] and
        // params[1] in sendEvent.
        new SendEventTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pendingError.captcha_sid, captchaInput.getText().toString());
    }
}
