package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

import com.perm.kate.api.User;

import java.util.ArrayList;

/**
 * Merges fetched users into the chat info and fills in missing names on the listed messages. It
 * takes an ArrayList of User from message.obj, adds them to chatInfo.users, then checks every
 * adapter item against them and refreshes the list once at the end.
 */
class UserInfoMergeCallback implements Handler.Callback {
    final ConversationFragment fragment;

    UserInfoMergeCallback(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    public boolean handleMessage(Message message) {
        // A null message or a null obj changes nothing, and the message still counts as handled.
        if (!(message == null || message.obj == null)) {
            try {
                ArrayList<User> users = (ArrayList) message.obj;
                fragment.chatInfo.users.addAll(users);
                for (int i = 0; i < fragment.messageAdapter.getCount(); i++) {
                    com.perm.kate.api.Message vkMessage = (com.perm.kate.api.Message) fragment.messageAdapter.getItem(i);
                    // Only items with a positive action_mid and a missing action_first_name or action_last_name are touched. So first_name and last_name
                    // are filled only under that condition too.
                    if (vkMessage.action_mid > 0L && (vkMessage.action_first_name == null || vkMessage.action_last_name == null)) {
                        for (int x = 0; x < users.size(); x++) {
                            User user = users.get(x);
                            // For example, an item with action_mid 42 takes the names of the user
                            // whose uid is 42, and the sender names come from the user whose uid
                            // matches the item's uid.
                            if (user.uid == vkMessage.action_mid) {
                                vkMessage.action_first_name = user.first_name;
                                vkMessage.action_last_name = user.last_name;
                            }
                            if (user.uid == vkMessage.uid) {
                                vkMessage.first_name = user.first_name;
                                vkMessage.last_name = user.last_name;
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
