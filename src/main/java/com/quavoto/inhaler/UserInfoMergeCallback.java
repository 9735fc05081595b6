package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

import com.perm.kate.api.User;
import com.perm.kate.api.ai;

import java.util.ArrayList;

class UserInfoMergeCallback implements Handler.Callback {
    final ConversationFragment fragment;

    UserInfoMergeCallback(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    /**
     * message.obj must be an ArrayList of User. Any failure is printed and the adapter is not
     * refreshed.
     */
    public boolean handleMessage(Message message) {
        if (!(message == null || message.obj == null)) {
            try {
                ArrayList<User> users = (ArrayList) message.obj;
                fragment.chatInfo.users.addAll(users);
                for (int i = 0; i < fragment.messageAdapter.getCount(); i++) {
                    ai vkMessage = (ai) fragment.messageAdapter.getItem(i);
                    // Only items with a positive F and a missing G or H are touched. So o and p
                    // are filled only under that condition too.
                    if (vkMessage.F > 0L && (vkMessage.G == null || vkMessage.H == null)) {
                        for (int x = 0; x < users.size(); x++) {
                            User user = users.get(x);
                            // Every user is checked. If two users match, the later one in the list
                            // wins.
                            if (user.a == vkMessage.F) {
                                vkMessage.G = user.c;
                                vkMessage.H = user.d;
                            }
                            if (user.a == vkMessage.b_3) {
                                vkMessage.o = user.c;
                                vkMessage.p = user.d;
                            }
                        }
                    }
                }
                fragment.messageAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
