/*
 * Fetches one-to-one conversation history on a background thread and applies it to the fragment's
 * adapter through the same numbered progress steps as LoadHistoryTask. The background pass gathers
 * the mids already shown, requests a page, and parses messages, the peer user, unread mids and
 * forced messages. It then looks up profiles for users named in forwarded messages. The UI steps
 * clear, trim or append, then show the peer's online state and merge forced content. The
 * completion step redraws, may schedule a refresh and shows the load-more button only for a large
 * enough list.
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

/**
 * Loads history keyed by owner.userId instead of chatId. It also reads a "user" array into peer
 * for the subtitle, and runs unread flags and SmileysHelper over owner.initialMessages.
 */
public class RefreshHistoryTask extends AsyncTask<Void,Integer,Void> {

    final ConversationFragment owner;
    /**
     * Replaced by the parsed page; stays empty if the response has no "messages" object.
     */
    ArrayList<Message> messages = new ArrayList<Message>();
    ArrayList<Message> forcedMessages = new ArrayList<Message>();

    ArrayList<User> profiles;
    /**
     * First entry of the response's "user" array; it drives the subtitle in step 0 and stays null
     * if that array is absent.
     */
    User peer;
    long offset = 0;
    boolean success = true;

    int removeCount = 0;

    public RefreshHistoryTask(ConversationFragment owner, long offset, int removeCount) {
        this.owner = owner;
        this.offset = offset;
        this.removeCount = removeCount;
    }

    /**
     * Runs on the background thread; the progress codes it publishes are handled on the UI thread
     * in the order sent.
     */
    protected Void loadPeerHistory(Void... params) {
        try {
            ArrayList<Long> mids = null;
            ArrayList<Long> all_mids = new ArrayList<Long>();
            ArrayList<Long> unreadMids = new ArrayList<Long>();

            for (int i = 0; i < owner.messageAdapter.getCount(); i++) {
                if (((Message) owner.messageAdapter.getItem(i)).needsRefresh) {
                    if (mids == null) {
                        mids = new ArrayList<Long>();
                    }
                    mids.add(((Message) owner.messageAdapter.getItem(i)).mid);
                }
                all_mids.add(((Message) owner.messageAdapter.getItem(i)).mid);
            }
            // Newest items come first before the cut, so at most the 25 newest adapter mids are
            // sent.
            Collections.reverse(all_mids);
            if (all_mids.size() > 25)
                all_mids = new ArrayList<Long>(all_mids.subList(0, 25));

            // mids is null when no item has needsRefresh set.
            JSONObject result = owner.api.executeGetHistory(owner.userId, owner.messageCount, offset, all_mids, mids);

            if (result != null) {
                JSONObject response = result.optJSONObject("messages");
                if (response != null) {
                    JSONArray json_msgs = response.optJSONArray("items");
                    messages = owner.api.parseMessages(json_msgs, false, owner.userId, false, 0L);

                }

                JSONArray users = result.optJSONArray("user");
                if (users != null) {
                    ArrayList<User> user_list = User.parseUsers(users);
                    if (user_list != null) {
                        // An empty user list makes get(0) throw, which the outer catch turns into
                        // success = false.
                        peer = user_list.get(0);
                    }
                }

                String unreads = result.optString("unread");
                if (unreads != null) {
                    List<String> unreads_array = Arrays.asList(unreads.split("\\s*,\\s*"));
                    for (int i = 0; i < unreads_array.size(); i++) {
                        try {
                            // Unparseable entries are skipped without logging.
                            unreadMids.add(Long.parseLong(unreads_array.get(i)));
                        } catch (Exception ex) {

                        }
                    }
                }
                if (result.has("need_clear") && result.optBoolean("need_clear", false)) {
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

            // With 25 or more messages the adapter is cleared (step 10); otherwise step 11 trims
            // removeCount items from its end.
            if (messages.size() >= 25) {
                publishProgress(10);
            } else {
                publishProgress(11);
            }

            Collections.reverse(messages);

            // Unlike LoadHistoryTask, only ids from messages with fwd_messages set are collected; senders are
            // not looked up.
            ArrayList<Long> uids = new ArrayList<Long>();

            for (int i = 0; i < messages.size(); i++) {
                Message msg = messages.get(i);
                if (msg.fwd_messages != null) {
                    uids.addAll(msg.getForwardedUserIds());
                }
            }

            // Step 12 appends the page and step 0 redraws and updates the subtitle from peer.
            publishProgress(12);
            publishProgress(0);

            // Unread flags and SmileysHelper processing apply to owner.initialMessages, not to the
            // freshly fetched page.
            for (int i = 0; i < owner.initialMessages.size(); i++) {
                Message msg = (Message) owner.initialMessages.get(i);
                msg.read_state = !unreadMids.contains(msg.mid);
                SmileysHelper.checkMessageForSmileys(owner.hostActivity, msg);
                if (msg.fwd_messages != null) {
                    uids.addAll(msg.getForwardedUserIds());
                }
            }

            if (forcedMessages != null) {
                for (int i = 0; i < forcedMessages.size(); i++) {
                    Message msg = forcedMessages.get(i);
                    SmileysHelper.checkMessageForSmileys(owner.hostActivity, msg);
                    if (msg.fwd_messages != null) {
                        uids.addAll(msg.getForwardedUserIds());
                    }
                }
            }

            // profiles stays null when no forwarded message names anyone.
            if (uids.size() > 0) {
                profiles = owner.api.getProfiles(uids, null, "first_name,last_name,photo,photo_medium_rec,photo_50,photo_100,photo_200_orig",
                        null, null, null, true);
            }
            // Published last, after forcedMessages and profiles are final.
            publishProgress(1);

        }catch (Exception ex){
            // Steps already published still run; onPeerHistoryLoaded then makes no changes.
            success=false;
            helper.WriteError("Can't get history. "+ex.getMessage());
        }
        return null;
    }

    /**
     * Runs on the UI thread after loadPeerHistory returns. This redraw is the first one after step
     * 1, which does not redraw itself.
     */
    protected void onPeerHistoryLoaded(Void result){
        super.onPostExecute(result);

        try {
            if (success){
                owner.messageAdapter.notifyDataSetChanged();
                owner.sendOnExit = true;

                for ( int i = 0; i < owner.messageAdapter.getCount(); i++){
                    Message msg = (Message) owner.messageAdapter.getItem(i);
                    // Any unread incoming message schedules exactly one refresh.
                    if ( !msg.read_state && !msg.is_out){
                        owner.scheduleRefresh();
                        break;
                    }
                }

                // Below 24 items the button's visibility is left unchanged, so it is never hidden
                // here.
                if (owner.messageAdapter != null && owner.messageAdapter.getCount() >= 24) {
                    owner.loadMoreButton.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception ex){
            helper.WriteError("Can't set history. "+ex.getMessage());
        }
    }

    protected void applyPeerUpdate(Integer... progress){
        try{
            switch (progress[0]){
                case 0:
                    owner.messageAdapter.notifyDataSetChanged();
                    // The loading footer is hidden each time step 0 runs, whether or not peer is
                    // known.
                    owner.footerLoading.setVisibility(View.GONE);

                    if (peer != null){
                        String s = null;
                        // The uid threshold picks the text: 123 gives online or last-seen text,
                        // while 1000000005 gives the community string.
                        if (peer.uid < 1000000000L) {
                            if (peer.online) {
                                s = owner.getString(R.string.online);
                            } else {
                                // sex equal to 1 selects was_onlne_f, any other value was_onlne_m;
                                // the time comes from peer.last_seen.
                                s = ((peer.sex == 1) ? owner.getString(R.string.was_onlne_f) : owner.getString(R.string.was_onlne_m)) + " " + helper.getDate(Lounge.context, peer.last_seen, true);
                            }
                        } else {
                            s = owner.getString(R.string.community);
                        }
                        // The same text goes to both the action bar subtitle and the header
                        // subtitle.
                        owner.actionBar.setSubtitle(s);
                        owner.headerSubtitle.setVisibility(View.VISIBLE);
                        owner.headerSubtitle.setText(s);
                    }
                    break;
                case 1:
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
                    for (int i = 0; i < owner.messageAdapter.getCount(); i++) {
                        Message message = (Message) owner.messageAdapter.getItem(i);
                        if (message.fwd_messages != null) {
                            // Forwarded senders come from the profiles fetched in this run, not
                            // from a member list; this runs after the forced content above is
                            // copied, so replaced fwd_messages are covered too.
                            message.setForwardedUsers(profiles);
                        }
                    }

                    break;
                case 10:
                    owner.messageAdapter.clear();
                    helper.WriteDebug("Clear messages");
                    break;
                case 11:
                    try {
                        if (removeCount > 0) {
                            for (int i = 0; i < removeCount; i++) {
                                // Removes from the end. If removeCount exceeds the item count,
                                // getItem(-1) throws and the catch stops the trim.
                                owner.messageAdapter.remove(owner.messageAdapter.getItem(owner.messageAdapter.getCount() - 1));
                                helper.WriteDebug("Message with mid=0 removed");
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    break;
                case 12:
                    // Appends after any earlier clear or trim.
                    owner.messageAdapter.addAll(messages);
                    // Stored for the next request, which passes messageCount back to
                    // executeGetHistory; read here, once the clear or trim before it has run.
                    owner.messageCount = owner.messageAdapter.getCount();
                    break;
            }
        }catch (Exception ex){
            helper.WriteError("Some error: "+ex.getMessage());
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadPeerHistory(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onPeerHistoryLoaded(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... i){
        applyPeerUpdate(i);
    }

}
