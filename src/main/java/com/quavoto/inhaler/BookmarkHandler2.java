/*
 * Applies a bookmark result code on the thread this Handler is bound to. Code 5 clears
 * isBookmarked and sets the menu title back to bookmark, and code 4 does the reverse. Any other
 * code, including 0 for a failed call, changes neither the title nor the flag.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

class BookmarkHandler2 extends Handler {
    final ProfileActivity activity;

    BookmarkHandler2(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.arg1 == 5) {
            activity.bookmarkItem.setTitle(activity.getString(R.string.bookmark));
            activity.profileUser.isBookmarked = false;
        } else if (message.arg1 == 4) {
            activity.profileUser.isBookmarked = true;
            activity.bookmarkItem.setTitle(activity.getString(R.string.remove_from_bookmarks));
        }
    }
}
