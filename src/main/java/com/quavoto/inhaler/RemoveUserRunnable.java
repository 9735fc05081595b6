/*
 * Sends the unban request for the listener's user through the fragment's API object; it runs off
 * the UI thread and only prints errors.
 */
package com.quavoto.inhaler;

class RemoveUserRunnable implements Runnable {
    final RemoveUserDialogListener task;

    RemoveUserRunnable(RemoveUserDialogListener parent) {
        task = parent;
    }

    public void run() {
        try {
            task.fragment.api.deleteBan(Long.valueOf(task.user.uid));
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }
}
