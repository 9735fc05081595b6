/*
 * Fetches the signed-in user's profile with the stored access token and posts it to a Handler as
 * Message.obj. AvatarLoadCallback casts that object back to User and loads the avatar. If any step
 * throws, the error is printed and no message is sent.
 */
package com.quavoto.views;

import android.os.Handler;
import android.os.Message;

import com.quavoto.inhaler.AppConfig;
import com.quavoto.inhaler.Account;
import com.perm.kate.api.User;

class UserFetchRunnable implements Runnable {
    final DrawerBackgroundPickerActivity activity;
    final Handler handler;

    UserFetchRunnable(DrawerBackgroundPickerActivity act, Handler h) {
        this.activity = act;
        this.handler = h;
    }

    @Override
    public void run() {
        try {
            // The API call blocks, so run must be called off the main thread, for example from a
            // worker Thread.
            com.perm.kate.api.Api api = new com.perm.kate.api.Api(Account.access_token, com.quavoto.inhaler.Const.API_ID);
            User currentUser = api.getUser(Long.valueOf(Account.user_id), (String) null);
            Message msg = new Message();
            msg.obj = currentUser;
            // The handler delivers the message on its own thread, not on the thread running this
            // method.
            handler.sendMessage(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
