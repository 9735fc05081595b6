package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

/**
 * OK button of the captcha dialog. Starts a new GroupCreateTask with exception.d as captcha sid
 * and the typed text as key, in the order createGroup reads them.
 */
class CaptchaClickListener implements DialogInterface.OnClickListener {
    final GroupCreatorFragment fragment;
    final com.perm.kate.api.KException exception;
    final EditText captchaInput;

    CaptchaClickListener(GroupCreatorFragment groupCreatorFragment, com.perm.kate.api.KException exception,
                         EditText output) {
        this.fragment = groupCreatorFragment;
        this.exception = exception;
        this.captchaInput = output;
    }

    public void onClick(DialogInterface dialog, int id) {
        (new GroupCreateTask(this.fragment)).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                this.exception.d, captchaInput.getText().toString());
    }
}
