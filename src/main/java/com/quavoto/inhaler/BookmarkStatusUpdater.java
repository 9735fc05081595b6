/*
 * Toggles the bookmark state of the shown profile user in the background. It reads isBookmarked,
 * calls removeUser or addUser on apiClient with the user's id, and sends the outcome as arg1 of a
 * Message to the given handler, whose codes match BookmarkHandler2. Nothing is sent when
 * profileUser is null or when the call throws, and the error is only written to the log.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

class BookmarkStatusUpdater implements Runnable {
    final ProfileActivity activity;
    final Handler handler;

    BookmarkStatusUpdater(ProfileActivity profileActivity, Handler bookmarkHandler) {
        activity = profileActivity;
        handler = bookmarkHandler;
    }

    @Override
    public void run() {
        try {
            if (activity.profileUser != null) {
                // arg1: 5 = removed from bookmarks, 4 = added, 0 = no change
                if (activity.profileUser.isBookmarked) {
                    boolean result = activity.apiClient.removeUser(activity.profileUser.id);
                    // A message goes out even when the call fails, carrying 0, so the receiver
                    // always hears back unless an exception occurred.
                    Message message = new Message();
                    message.arg1 = (result ? 5 : 0);
                    handler.sendMessage(message);
                } else {
                    boolean result = activity.apiClient.addUser(activity.profileUser.id);
                    Message message = new Message();
                    message.arg1 = (result ? 4 : 0);
                    handler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            helper.WriteError("Error: " + e.getMessage());
        }
    }
}
