// Stand-in for the VK API client: Message.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class Message implements java.io.Serializable {
    public long mid, uid, chat_id;
    public Long action_mid = 0L, online_app;
    public String first_name, last_name, user_photo, title, action, action_first_name, action_last_name, unparsed;
    public CharSequence body;
    public boolean is_out, read_state, online, online_mobile, isChat, hasSmileys, hasAttachments, is_forwarded, sent;
    public ArrayList<Attachment> attachments = new ArrayList<Attachment>();
    public ArrayList<Long> chat_members = new ArrayList<Long>();
    public ArrayList<String> chat_members_photos = new ArrayList<String>();
    public ArrayList<Message> fwd_messages;
    public int unread_count, badge, localId;
    public boolean typing, needsRefresh, refreshing, highlighted;
    public String chat_photo;
    public transient ArrayList<com.perm.utils.Attach> pendingAttachments;
    public long date;
    public static Message parse(JSONObject o, boolean chat, long v, boolean fwd, long w) { Message m = Json.parse(Message.class, o); m.isChat = m.chat_id != 0; m.is_forwarded = fwd; m.hasAttachments = m.attachments != null && !m.attachments.isEmpty(); m.unparsed = o.toString(); return m; }
    public ArrayList<Long> getForwardedUserIds() { ArrayList<Long> r = new ArrayList<Long>(); for (String s : getUnparsedForwardedUsers()) r.add(Long.parseLong(s)); return r; }
    public static Message fromJson(JSONObject o, android.content.Context c) { return Json.parse(Message.class, o); }
    public static String toJson(Message m) { return Json.json(m).toString(); }
    public ArrayList<String> getUnparsedForwardedUsers() { ArrayList<String> r = new ArrayList<String>(); if (fwd_messages != null) for (Message m : fwd_messages) if (m.first_name == null && !r.contains(String.valueOf(m.uid))) r.add(String.valueOf(m.uid)); return r; }
    public void setForwardedUsers(ArrayList<User> users) { if (fwd_messages != null) for (Message m : fwd_messages) for (User u : users) if (u.uid == m.uid) { m.first_name = u.first_name; m.last_name = u.last_name; m.user_photo = u.photo_100; } }
}
