package com.quavoto.inhaler;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.perm.kate.api.Api;
import com.perm.kate.api.Message;
import com.perm.kate.api.User;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Receives GCM pushes and turns them into notifications and counter updates. The "collapse_key"
 * extra picks the branch: msg, reply, mention or friend. Other keys are ignored.
 */
public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMService";
    /**
     * The service itself is the Context for broadcasts and notifications, not the Context handed
     * to each callback.
     */
    Context context = this;

    public GCMIntentService() {
        // The base class registers the device under the sender id from Const.
        super(Const.GCM_SENDER_ID);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered");
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
    }

    /**
     * Tells receivers of "com.quavoto.inhaler.broadcast" to refresh counters. Receivers read the
     * ACTION extra to decide what to do.
     */
    public void sendUpdateCountersBroadcast() {
        Intent broadCast = new Intent("com.quavoto.inhaler.broadcast");
        broadCast.putExtra("com.quavoto.inhaler.broadcast.ACTION", "com.quavoto.inhaler.broadcast.UPDATECOUNTERS");
        context.sendBroadcast(broadCast);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        helper.WriteError("INTENT " + intent.getExtras().toString());

        helper.WriteError("ACO " + String.valueOf(Counter.ACTIVITIES_COUNT));

        // A push can arrive when the static account state is empty. The lounge is restored first
        // so currentVkUserID is known, then the account for that user. Both must happen before the
        // Api below is built from the token.
        if (Account.access_token == null) {

            if (Lounge.currentVkUserID == 0) {
                Lounge.restore(this);
            }
            if (Lounge.vkUsers.size() > 0) {
                Account.user_id = Lounge.currentVkUserID;
                Account.restore(this);
            }
        }

        // The Api is built once per service instance, with whatever token is present at that
        // moment.
        if (api == null)
            api = new Api(Account.access_token, Const.API_ID);

        // The branch is chosen by collapse_key. Without it, type is null and equals throws.
        String type = intent.getExtras().getString("collapse_key");
        if (type.equals("msg")) {
            // While long polling is active it already delivers messages, so the push is only
            // logged and dropped.
            if (!Lounge.longPollActive) {
                // uid and msg_id arrive as strings. A missing or non-numeric value throws
                // NumberFormatException out of onMessage.
                long uid = Long.parseLong(intent.getExtras().getString("uid"));
                long mid = Long.parseLong(intent.getExtras().getString("msg_id"));

                String badgeS = intent.getExtras().getString("badge");
                // badge stays 1 when the extra is absent or not a number; the parse error is only
                // logged.
                int badge = 1;
                if (badgeS != null) {
                    try {
                        badge = Integer.parseInt(badgeS);
                    } catch (Exception ex) {
                        helper.WriteError("GCM: " + ex.getMessage());
                    }
                }

                String text = intent.getExtras().getString("text");

                helper.WriteInfo("GCMIntentService: longPollService stopped. Starting longPollService");
                // Arguments must stay in the order uid, msg id, text to match the casts in
                // NotifyMessage. The sender may need a network lookup, so this runs off the main
                // thread.
                new NotifyMessage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uid, mid, text);
                // Long polling is started only when Counter.ACTIVITIES_COUNT is zero. The
                // background entering time is saved before the service starts.
                if (Counter.ACTIVITIES_COUNT == 0) {

                    helper.saveBackgroundEnteringTime(this);
                    Intent in = new Intent(this, com.quavoto.inhaler.LongPollService.class);
                    startService(in);
                }
                // The unread count is replaced by the pushed badge, not incremented.
                Account.messagesCount = badge;
                sendUpdateCountersBroadcast();
            } else
                helper.WriteInfo("GCMIntentService: longPollService is active. Push rejected.");
        } else if (type.equals("reply")) {
            String a = intent.getExtras().getString("reply_id");
            boolean founded = false;
            // replyIds keeps every reply id seen by this service instance, so any repeat of an id
            // is ignored.
            for (int t = 0; t < replyIds.size(); t++) {
                if (replyIds.get(t).equals(a)) {
                    founded = true;
                    break;
                }
            }

            if (!founded) {
                replyIds.add(a);
                Message m = new Message();
                m.user_photo = null;
                m.first_name = intent.getExtras().getString("first_name");
                m.last_name = intent.getExtras().getString("last_name");
                m.body = Api.unescape(intent.getExtras().getString("text"));
                // This push is not read for a message id, so mid is set to 1.
                m.mid = 1L;
                m.uid = Long.parseLong(intent.getExtras().getString("from_id"));

                Notifications.notifyReply(m, context);
                Account.notificationsCount++;
                helper.WriteError("REPLYINCREASED");
                sendUpdateCountersBroadcast();
            }

        } else if (type.equals("mention")) {
            // Only the last mention id is kept, so only an immediate repeat is suppressed. The
            // sequence A, B, A notifies three times.
            if (!mentionIds.contains(intent.getExtras().getString("reply_id"))) {
                mentionIds.clear();
                mentionIds.add(intent.getExtras().getString("reply_id"));
                Message m = new Message();
                m.user_photo = null;
                m.first_name = intent.getExtras().getString("first_name");
                m.last_name = intent.getExtras().getString("last_name");
                m.body = Api.unescape(intent.getExtras().getString("text"));
                m.mid = 1L;
                m.uid = Long.parseLong(intent.getExtras().getString("from_id"));

                Notifications.notifyMention(m, context);
                Account.notificationsCount++;
                helper.WriteError("MENTION++");
                sendUpdateCountersBroadcast();
            }

        } else if (type.equals("friend")) {
            // Friend pushes are deduplicated by uid the same way: only the last uid is remembered.
            if (!friendIds.contains(intent.getExtras().getString("uid"))) {
                friendIds.clear();
                friendIds.add(intent.getExtras().getString("uid"));

                Message m = new Message();
                m.user_photo = null;
                m.first_name = intent.getExtras().getString("first_name");
                m.last_name = intent.getExtras().getString("last_name");
                m.body = intent.getExtras().getString("text");
                m.mid = 1L;
                m.uid = Long.parseLong(intent.getExtras().getString("uid"));
                // Unlike the msg branch, badge has no fallback here. A missing or non-numeric
                // badge throws.
                m.badge = Integer.parseInt(intent.getExtras().getString("badge"));

                Notifications.notifyFriend(m, context);
                Account.friendsCount++;

                sendUpdateCountersBroadcast();
            }
        }
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);
        return super.onRecoverableError(context, errorId);
    }

    Api api;
    /**
     * These lists last only as long as this service instance, so deduplication resets when the
     * service is recreated.
     */
    ArrayList<String> replyIds = new ArrayList<String>();
    ArrayList<String> mentionIds = new ArrayList<String>();
    ArrayList<String> friendIds = new ArrayList<String>();

    class NotifyReply extends AsyncTask<Object, Void, Void> {
        User u;
        boolean success = true;
        Long fid;
        Long md;
        String txt;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object... params) {
            // Expected params: sender uid (Long), message id (Long), text (String).
            fid = (Long) params[0];
            md = (Long) params[1];
            txt = (String) params[2];
            boolean needGet = true;
            try {
                // The sender is looked up in friends, then cached temp users, then over the
                // network. The result is added to tempUsers so later pushes can find it in the
                // cache.
                for (int x = 0; x < Account.vkFriends.size(); x++) {
                    if (Account.vkFriends.get(x).uid == fid) {
                        u = Account.vkFriends.get(x);
                        needGet = false;
                        break;
                    }
                }

                if (needGet)
                    for (int x = 0; x < Account.tempUsers.size(); x++) {
                        if (Account.tempUsers.get(x).uid == fid) {
                            u = Account.tempUsers.get(x);
                            needGet = false;
                            break;
                        }
                    }

                if (needGet) {
                    u = api.getUser(fid, null);
                }
                if (u != null)
                    Account.tempUsers.add(u);
            } catch (Exception ex) {
                // On any failure, success is false and onPostExecute posts nothing.
                success = false;
                helper.WriteError("can't get dialogs. " + ex.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            boolean success = this.success;
            try {
                if (success) {
                    Message am = new Message();
                    am.first_name = u.first_name;
                    am.last_name = u.last_name;
                    am.user_photo = u.photo_100;
                    am.online = u.online;
                    am.uid = fid;


                    // The user's own messages are marked outgoing and produce no notification.
                    if (fid.equals(Account.user_id))
                        am.is_out = true;
                    else
                        am.is_out = false;

                    am.body = txt;
                    am.mid = md;
                    am.read_state = false;

                    if (!fid.equals(Account.user_id)) {
                        Notifications.notifyReply(am, context);
                    }
                }
            } catch (Exception ex) {
                helper.WriteError(ex.getMessage());
            }
       }
    }


    /**
     * Resolves the sender or chat members for a new message, updates the cached dialog list, and
     * posts a message notification.
     */
    class NotifyMessage extends AsyncTask<Object, Void, Void> {
        User u;
        boolean success = true;
        Long fid;
        ArrayList<User> chat_users;
        Long md;
        String txt;
        Boolean isChat = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object... params) {
            fid = (Long) params[0];
            md = (Long) params[1];
            txt = (String) params[2];

            // Peer ids above 2000000000 denote group chats
            if (fid > 2000000000)
                isChat = true;

            if (isChat)
                chat_users = new ArrayList<User>();

            try {
                if (!isChat) {
                    boolean needGet = true;
                    for (int a = 0; a < Account.vkDialogs.size(); a++) {
                        Message as = Account.vkDialogs.get(a);
                        // Only one-to-one dialogs (chat_id 0) match. The dialog preview is updated
                        // in place.
                        if (as.uid == fid && as.chat_id == 0) {
                            u = new User();
                            u.first_name = as.first_name;
                            u.last_name = as.last_name;
                            u.photo_100 = as.user_photo;

                            as.body = txt;
                            as.mid = md;
                            as.is_out = false;
                            as.read_state = false;
                            // messagesCount goes up only on the first unread message of a dialog,
                            // so it counts dialogs rather than messages.
                            if (as.unread_count == 0)
                                Account.messagesCount++;
                            as.unread_count++;
                            // This swaps rather than moves. With dialogs [A, B, C] and a match on
                            // C, the list becomes [C, B, A].
                            Collections.swap(Account.vkDialogs, a, 0);
                            needGet = false;
                            break;
                        }
                    }


                    if (needGet) {
                        for (int x = 0; x < Account.vkFriends.size(); x++) {
                            if (Account.vkFriends.get(x).uid == fid) {
                                u = Account.vkFriends.get(x);
                                needGet = false;
                                break;
                            }
                        }
                    }

                    if (needGet)
                        for (int x = 0; x < Account.tempUsers.size(); x++) {
                            if (Account.tempUsers.get(x).uid == fid) {
                                u = Account.tempUsers.get(x);
                                needGet = false;
                                break;
                            }
                        }

                    if (needGet) {
                        u = api.getUser(fid, null);
                    }
                    if (u != null)
                        Account.tempUsers.add(u);
                } else {
                    // The chat id is the peer id minus 2000000000, so peer 2000000005 is chat 5.
                    chat_users = api.getChatUsers(fid - 2000000000, "photo_50, photo_100, photo_200_orig, online, first_name, last_name");
                }
            } catch (Exception ex) {
                success = false;
                helper.WriteError("can't get dialogs. " + ex.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            boolean success = this.success;
            try {
                if (success) {
                    Message am = new Message();

                    if (!isChat) {
                        am.first_name = u.first_name;
                        am.last_name = u.last_name;
                        am.user_photo = u.photo_100;
                        am.online = u.online;
                    } else {
                        for (int a = 0; a < chat_users.size(); a++) {
                            helper.WriteError(chat_users.get(a).first_name);
                            // The current user is left out of both the member list and the member
                            // photos.
                            if (chat_users.get(a).uid != Account.user_id) {
                                am.chat_members.add(chat_users.get(a).uid);
                                am.chat_members_photos.add(chat_users.get(a).photo_50);
                            }
                        }
                        am.chat_id = fid - 2000000000;
                        am.isChat = true;
                    }
                    am.uid = fid;

                    // Own messages are marked outgoing and are not notified.
                    if (fid.equals(Account.user_id))
                        am.is_out = true;
                    else
                        am.is_out = false;

                    am.body = txt;
                    am.mid = md;
                    am.read_state = false;

                    if (!fid.equals(Account.user_id)) {
                        Notifications.notifyMessage(am, context);
                    }
                }
            } catch (Exception ex) {
                helper.WriteError("GCM: " + ex.getMessage());
            }

        }
    }
}
