/*
 * Loads all member lists for the owner's groupId on a worker thread and hands each one to
 * MembersUpdateHandler through the handler. Each parsed list goes into the owner's matching loaded
 * field and is announced with its own message code. The handler then copies it into the displayed
 * list on its own thread.
 */
package com.quavoto.inhaler.fragments;

import android.os.Handler;

import com.perm.kate.api.Group;
import com.perm.kate.api.User;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches every list with one executeGetGroupMembers call, then parses each section separately.
 */
class LoadMembersTask implements Runnable {
    final GroupMembersFragment owner;
    final Handler   handler;

    LoadMembersTask(final GroupMembersFragment owner, final Handler handler) {
        super();
        this.owner   = owner;
        this.handler = handler;
    }

    public void run() {
        try {
            // If this returns null or throws, no message at all is posted.
            JSONObject json = owner.api.executeGetGroupMembers(owner.groupId);
            if (json!=null) {
                try {
                    // Each section has its own try, so a missing or malformed key skips only that
                    // section and its message; lists parsed before it are already posted.
                    JSONObject membersObject = json.getJSONObject("members");
                    JSONArray array = membersObject.getJSONArray("items");
                    // Assigned before sendEmptyMessage, so the handler reads the new list.
                    owner.loadedMembers = User.parseUsers(array);
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {e.printStackTrace();}

                try {
                    JSONObject membersObject = json.getJSONObject("requests");
                    JSONArray array = membersObject.getJSONArray("items");
                    owner.loadedRequests = User.parseUsers(array);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {e.printStackTrace();}

                try {
                    JSONObject membersObject = json.getJSONObject("admins");
                    JSONArray array = membersObject.getJSONArray("items");
                    owner.loadedAdmins = User.parseUsers(array);
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {e.printStackTrace();}

                try {
                    // group is optional: only its first element is parsed, and no message is sent
                    // for it; the dialogs opened from the list menus read the Group later.
                    JSONArray array = json.optJSONArray("group");
                    if (array!=null) {
                        Group group = Group.parse(array.getJSONObject(0));
                        owner.group = group;
                    }
                } catch (Exception e) {e.printStackTrace();}


                try {
                    JSONObject membersObject = json.getJSONObject("unsure");
                    JSONArray array = membersObject.getJSONArray("items");
                    owner.loadedUnsure = User.parseUsers(array);
                    handler.sendEmptyMessage(5);
                } catch (Exception e) {e.printStackTrace();}

                try {
                    JSONObject membersObject = json.getJSONObject("friends");
                    JSONArray array = membersObject.getJSONArray("items");
                    owner.loadedFriends = User.parseUsers(array);
                    handler.sendEmptyMessage(6);
                } catch (Exception e) {e.printStackTrace();}



                // Sent last whenever json is non-null, even if every section failed; the handler
                // takes messages in order, so the tabs refresh after all copies above.
                handler.sendEmptyMessage(4);
            }
        } catch (Exception ex)  {ex.printStackTrace();}
    }
}
