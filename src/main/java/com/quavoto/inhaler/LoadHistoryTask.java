/*
 * Fetches one page of group-chat history on a background thread and applies it to the fragment's
 * message adapter in ordered steps. The background pass sends the server the mids already shown
 * and those flagged for refresh, then parses new messages, chat info, unread mids and replacement
 * ("forced") messages. It then publishes numbered progress codes; each is handled on the UI
 * thread, which clears or trims the adapter, appends the page, and merges user profiles into
 * names. The final step refreshes the subtitle, caches chatInfo and may schedule a refresh. State
 * is shared with the fragment through its adapter, chatInfo and messageCount fields.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.User;
import com.perm.kate.api.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadHistoryTask extends AsyncTask<Void,Integer,Void> {

    final ConversationFragment owner;

    /**
     * Offset forwarded unchanged to executeGetChatHistory.
     */
    long offset = 0;
    /**
     * Set false by any exception in loadHistory; onHistoryLoaded then skips every UI change.
     */
    boolean success = true;
    ArrayList<Message> messages = new ArrayList<Message>();
    /**
     * Messages whose newer content replaces that of adapter items with the same mid in progress
     * step 1.
     */
    ArrayList<Message> forcedMessages = new ArrayList<Message>();
    /**
     * Stays null unless some uid needed a lookup; step 1 checks for null.
     */
    ArrayList<User> profiles;
    /**
     * Count of items dropped from the adapter's end in step 11, which runs only when the page
     * holds fewer than 25 messages.
     */
    int removeCount = 0;

    public LoadHistoryTask(ConversationFragment owner, long offset, int removeCount) {
        this.owner = owner;
        this.offset = offset;
        this.removeCount = removeCount;
    }

    /**
     * Runs on the background thread. Each publishProgress call is handled later on the UI thread
     * in the order it was sent, so steps 10/11, 12, 0 and 1 run in that sequence.
     */
    protected Void loadHistory(Void... params) {
        try {
            ArrayList<Long> mids = null;
            ArrayList<Long> all_mids = new ArrayList<Long>();
            ArrayList<Long> unreadMids = new ArrayList<Long>();

            // Every adapter item adds its mid to all_mids; items with needsRefresh set also add it to mids.
            // mids stays null when no item has needsRefresh.
            for (int i = 0; i < owner.messageAdapter.getCount(); i++) {
                if (((Message) owner.messageAdapter.getItem(i)).needsRefresh) {
                    if (mids == null) {
                        mids = new ArrayList<Long>();
                    }
                    mids.add(((Message) owner.messageAdapter.getItem(i)).mid);
                }
                all_mids.add(((Message) owner.messageAdapter.getItem(i)).mid);
            }
            // Puts the last adapter items first so the 25-item cut keeps the newest ones: with 30
            // items m1..m30 the list becomes m30 down to m6.
            Collections.reverse(all_mids);
            if (all_mids.size() > 25)
                all_mids = new ArrayList<Long>(all_mids.subList(0, 25));

            // mids is passed as null when no item needs refreshing.
            JSONObject result = owner.api.executeGetChatHistory(owner.chatId, owner.messageCount, offset,
                    all_mids, mids);
            if (result != null) {
                JSONObject response = result.optJSONObject("messages");
                if (response != null) {
                    JSONArray json_msgs = response.optJSONArray("items");
                    messages = owner.api.parseMessages(json_msgs, false, owner.userId, true, 0L);
                }
                response = result.optJSONObject("chat");
                if (response != null) {
                    // Replaces chatInfo only when the response has a "chat" object; otherwise the
                    // earlier chatInfo is used below, and a null one makes the user loops throw
                    // into the outer catch.
                    owner.chatInfo = com.perm.kate.api.Chat.parse(response);
                }
                String unreads = result.optString("unread");
                if (unreads != null) {
                    // The regex also drops spaces around commas: "5, 7 ,9" gives "5", "7" and "9".
                    // An entry that fails Long.parseLong is logged and skipped.
                    List<String> unreads_array = Arrays.asList(unreads.split("\\s*,\\s*"));
                    for (int i = 0; i < unreads_array.size(); i++) {
                        try {
                            unreadMids.add(Long.parseLong(unreads_array.get(i)));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                if (result.has("need_clear") && result.optBoolean("need_clear", false)) {
                    // Step 10 empties the adapter on the UI thread before step 12 appends this
                    // page.
                    publishProgress(10);
                }
                if (result.has("forced_messages")) {
                    JSONObject forced_messages = result.optJSONObject("forced_messages");
                    if (forced_messages != null) {
                        JSONArray json_msgs = forced_messages.optJSONArray("items");
                        forcedMessages = owner.api.parseMessages(json_msgs, false, owner.userId, false, 0L);
                    }
                }
            }

            // A full page (25 or more) replaces the adapter contents, because step 10 clears it. A
            // shorter page takes step 11 instead, so 10 messages with removeCount 2 drop the last
            // two items and then append the 10.
            if (messages.size() >= 25){
                publishProgress(10);
            }else{
                publishProgress(11);
            }

            // Add messages
            Collections.reverse(messages);

            // Step 12 adds these same Message objects to the adapter, so the read_state and name
            // changes made below appear on the next notifyDataSetChanged.
            publishProgress(12);
            publishProgress(0);

            ArrayList<Long> uids = new ArrayList<Long>();
            for (int i = 0; i<messages.size();i++){
                Message msg = messages.get(i);
                // read_state becomes false exactly for messages whose mid appears in the unread list.
                msg.read_state = !unreadMids.contains(msg.mid);

                SmileysHelper.checkMessageForSmileys(owner.hostActivity, msg);

                if (msg.fwd_messages != null) {
                    uids.addAll(msg.getForwardedUserIds());
                }

                // Sender uid, and action_mid when positive, are queued for lookup only if no user in
                // owner.chatInfo.users has that id. The same id can be queued more than once.
                int j = 0;
                boolean found = false;
                for (j = 0; j < owner.chatInfo.users.size(); j++) {
                    if (msg.uid == owner.chatInfo.users.get(j).uid) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    uids.add(msg.uid);
                }
                if (msg.action_mid > 0) {
                    found = false;
                    for (j = 0; j < owner.chatInfo.users.size(); j++) {
                        if (msg.action_mid == owner.chatInfo.users.get(j).uid) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        uids.add(msg.action_mid);
                    }
                }
            }
            // getProfiles is called at most once, with every queued id, including repeats.
            if (uids.size() > 0) {
                profiles = owner.api.getProfiles(uids, null, "first_name,last_name,photo,photo_medium_rec,photo_50,photo_100,photo_200_orig",
                        null, null, null, true);
            }
            // Step 1 runs only after profiles and forcedMessages are set, so it sees the final
            // values.
            publishProgress(1);

        } catch (Exception ex) {
            // The error is logged, and any progress steps already published still run.
            success=false;
            helper.WriteError("Can't get history. "+ex.getMessage());
        }
        return null;
    }

    /** Subtitle shows the member count and how many of chatInfo.users are online. */
    void showMembers() {
        int peersOnline = 0;
        for (int i = 0; i < owner.chatInfo.users.size(); i++) {
            if (owner.chatInfo.users.get(i).online) {
                peersOnline++;
            }
        }
        // The format gets two strings, member count then online count: 5 users with 2 online gives
        // "5" and "2".
        String chatInfoString = String.format(owner.getString(R.string.chat_subtitle), String.valueOf
                (owner.chatInfo.users.size()), String.valueOf(peersOnline));
        owner.headerSubtitle.setText(chatInfoString);
        owner.headerSubtitle.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the UI thread once loadHistory has returned; when success is false nothing changes
     * on screen.
     */
    protected void onHistoryLoaded(Void result){
        super.onPostExecute(result);

        try {
            if (success){
                showMembers();

                owner.messageAdapter.notifyDataSetChanged();

                owner.sendOnExit = true;

                // One item with neither read_state nor is_out set is enough to schedule a refresh.
                for ( int i = 0; i < owner.messageAdapter.getCount(); i++ ) {
                    Message message = (Message) owner.messageAdapter.getItem(i);
                    if (!message.read_state && !message.is_out){
                        owner.scheduleRefresh();
                        break;
                    }
                }

                // Cache the loaded chat
                if (Session2.chatCache.containsKey(owner.chatId)) {
                    Session2.chatCache.remove(Long.valueOf(owner.chatId));
                }
                Session2.chatCache.put(owner.chatId, owner.chatInfo);

                // Shown after every successful load, whatever the page size.
                owner.loadMoreButton.setVisibility(View.VISIBLE);

            }
        }catch (Exception ex){
            helper.WriteError("Can't set history. "+ex.getMessage());
        }
    }

    /**
     * Runs on the UI thread. Codes: 0 redraws, 1 merges profiles and forced messages, 10 clears,
     * 11 trims the end, 12 appends the page; any other code does nothing.
     */
    protected void applyUpdate(Integer... progress){
        try{
            switch (progress[0]){
                case 0: // Update UI
                    owner.messageAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    if (profiles != null) {
                        // Profiles are appended without deduplication, so a user can appear in
                        // chatInfo.users more than once.
                        owner.chatInfo.users.addAll(profiles);
                    }
                    // A forced message copies attachments, fwd_messages, unparsed and body onto the adapter item with the same mid
                    // and clears needsRefresh and refreshing. Forced messages without a match are ignored.
                    for (int i = 0; i < forcedMessages.size(); i++) {
                        Message forced = forcedMessages.get(i);
                        for (int j = 0; j < owner.messageAdapter.getCount(); j++) {
                            Message extant = (Message) owner.messageAdapter.getItem(j);
                            if (forced.mid == extant.mid) {
                                extant.attachments = forced.attachments;
                                extant.fwd_messages = forced.fwd_messages;
                                extant.unparsed = forced.unparsed;
                                extant.body = forced.body;
                                extant.needsRefresh = false;
                                extant.refreshing = false;
                                break;
                            }
                        }
                    }
                    // Every adapter item, not just the new page, gets names and photo from
                    // chatInfo.users. When several users share a uid the last one in the list
                    // wins.
                    for (int i = 0; i < owner.messageAdapter.getCount(); i++) {
                        Message message = (Message) owner.messageAdapter.getItem(i);
                        if (message.fwd_messages != null) {
                            message.setForwardedUsers(owner.chatInfo.users);
                        }
                        for (int j = 0; j < owner.chatInfo.users.size(); j++) {
                            User user = owner.chatInfo.users.get(j);
                            // The action_mid match is checked only for users that don't match uid.
                            if (message.uid == user.uid) {
                                message.first_name = user.first_name;
                                message.last_name = user.last_name;
                                message.user_photo = user.photo_50;
                            } else {
                                if (message.action_mid == user.uid) {
                                    message.action_first_name = user.first_name;
                                    message.action_last_name = user.last_name;
                                }
                            }
                        }
                    }
                    // This redraw shows the merged names and forced content.
                    owner.messageAdapter.notifyDataSetChanged();
                    break;
                case 10:
                    owner.messageAdapter.clear();
                    helper.WriteDebug("Clear messages");
                    break;
                case 11:
                    try {
                        // Items go from the end one at a time. If the adapter runs out first,
                        // getItem(-1) throws and the catch below ends the trim.
                        if (removeCount > 0) {
                            for (int i = 0; i < removeCount; i++) {
                                owner.messageAdapter.remove(owner.messageAdapter.getItem(owner.messageAdapter.getCount() - 1));
                                helper.WriteDebug("Message with mid=0 removed");
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    break;
                case 12:
                    // Appends after any clear or trim from step 10 or 11, which were published
                    // earlier.
                    owner.messageAdapter.addAll(messages);
                    // Stored for the next history request, which passes messageCount back to
                    // executeGetChatHistory; read here, once the clear or trim before it has run.
                    owner.messageCount = owner.messageAdapter.getCount();
                    break;
            }
        }catch (Exception ex){
            helper.WriteError("Some error: "+ex.getMessage());
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Runs on the background thread; everything is delegated to loadHistory.
        return loadHistory(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onHistoryLoaded(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... i){
        // Runs on the UI thread for each publishProgress call, in order.
        applyUpdate(i);
    }
}
