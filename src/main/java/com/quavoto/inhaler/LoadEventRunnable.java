/*
 * Background job that fetches the group's data by id into fragment.api. It then always sends an
 * empty message with what 0 to the given handler, which applies the result or simply closes the
 * dialog.
 */
package com.quavoto.inhaler;

import android.os.Handler;

class LoadEventRunnable implements Runnable {
    final GroupEditorFragment fragment;
    final Handler handler;

    LoadEventRunnable(GroupEditorFragment fragment, Handler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }

    public void run() {
        try {
            fragment.api = fragment.session.e(fragment.groupId.longValue());
            // Set only when the fetch did not throw.
            fragment.keepOpen = true;
        }
        catch (Exception exc) {
            helper.WriteError("Error " + exc.getMessage());
        }
        // Sent outside the try, so the handler is told even after a failure and can dismiss its
        // progress dialog.
        handler.sendEmptyMessage(0);
    }
}
