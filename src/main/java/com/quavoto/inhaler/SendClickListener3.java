/*
 * Send button handler. When the editor's mName is set, it starts SendEventTask on the thread pool
 * with a null captcha sid and answer, as a first attempt.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class SendClickListener3 implements View.OnClickListener {
    final GroupEditorFragment fragment;

    SendClickListener3(GroupEditorFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        if (fragment.mName != null) {
            new SendEventTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null);
        }
    }
}
