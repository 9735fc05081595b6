package com.quavoto.inhaler;

class RemoveUserRunnable implements Runnable {
    final RemoveUserDialogListener task;

    RemoveUserRunnable(RemoveUserDialogListener parent) {
        task = parent;
    }

    public void run() {
        try {
            // Runs on a plain thread. Failures are only printed and nothing is restored.
            task.fragment.api.j(Long.valueOf(task.user.a));
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }
}
