// Stand-in for the VK API client: runs a listener's doInBackground off the main thread; finish reports onResult on the main thread.
package com.perm.kate.api;

import android.os.Handler;
import android.os.Looper;

public class BackgroundTask {
    private final BackgroundTaskListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public BackgroundTask(BackgroundTaskListener listener) { this.listener = listener; }

    public void execute() {
        listener.onStart();
        new Thread(() -> listener.doInBackground(this), "vk-background").start();
    }

    public void finish(int resultCode, Object data) { main.post(() -> listener.onResult(resultCode, data)); }
}
