// Stand-in for the VK API client: the work and the result handler of a BackgroundTask.
package com.perm.kate.api;

public interface BackgroundTaskListener {
    void onStart();

    void doInBackground(BackgroundTask task);

    void onResult(int resultCode, Object data);
}
