/*
 * Loads the next page of wall entries for the owning fragment and appends them to its adapter.
 * onPreExecute marks the fragment as loading and shows the footer spinner. doInBackground fetches
 * up to 15 entries starting at owner.offset and advances the offset. onPostExecute fills in each
 * entry's author, signer and repost-source names and photos from the users and groups returned
 * with the page, then adds the entries. owner.apiClient, owner.offset, owner.totalCount and
 * owner.isLoading are shared with the fragment.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.Group;
import com.perm.kate.api.User;
import com.perm.kate.api.WallMessage;

import java.util.ArrayList;

class WallMessagesLoader extends AsyncTask<Void, Object, Void> {
    
    final GroupProfileFragment owner;
    
    WallMessagesLoader(GroupProfileFragment owner) {
        super();
        this.owner = owner;
    }
    
    ArrayList<String> messages = new ArrayList<String>();
    boolean success=true;

    
    protected Void doInBackground(Void... nothing) {
        try {            
            // The new page replaces owner.apiClient, so the users and groups of the previous page
            // are no longer reachable there.
            owner.apiClient=owner.api.getWallMessages(owner.ownerId,15,owner.offset,owner.postFilter);
            // The offset grows by the number of entries actually returned. From 0, a full page
            // moves it to 15; a last page of 7 then moves it to 22.
            owner.offset += owner.apiClient.wallMessages.size();
        } catch (Exception ex) {
            success = false;
            helper.WriteError("Can't get wall messages. " + ex.getMessage());
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(Void nothing) {
        super.onPostExecute(nothing);
        try{
        if(success){
            // totalCount changes only on a successful load.
            owner.totalCount = owner.apiClient.totalMessagesCount;
        // Every entry is checked against every entry of users and groups, so the cost grows as entries × (users
        // + groups). isGroup is set first because both inner loops branch on it.
        for (int i=0;i<owner.apiClient.wallMessages.size();i++) {            
            // negative author ids belong to communities
            if(owner.apiClient.wallMessages.get(i).from_id<0)
                owner.apiClient.wallMessages.get(i).isGroup = true;
            for (int j=0;j<owner.apiClient.users.size();j++) {                
                // A user author gets first and last name, photo_200 as photo_medium_rec, and the
                // online flag.
                if (!owner.apiClient.wallMessages.get(i).isGroup && owner.apiClient.wallMessages.get(i).from_id == owner.apiClient.users.get(j).uid) {                    
                    owner.apiClient.wallMessages.get(i).first_name = owner.apiClient.users.get(j).first_name;                    
                    owner.apiClient.wallMessages.get(i).last_name = owner.apiClient.users.get(j).last_name;                    
                    owner.apiClient.wallMessages.get(i).photo_medium_rec = owner.apiClient.users.get(j).photo_200;                    
                    owner.apiClient.wallMessages.get(i).mainUserOnline = owner.apiClient.users.get(j).online;
                }
                // The signer is matched for user and group authors alike and stored as "first
                // last".
                if (owner.apiClient.wallMessages.get(i).signer_id == owner.apiClient.users.get(j).uid) {                    
                    owner.apiClient.wallMessages.get(i).signerName = owner.apiClient.users.get(j).first_name + " " + owner.apiClient.users.get(j).last_name;
                }
                // A positive copy_owner_id is looked up among Users and a negative one among Groups. A copy_owner_id of 0
                // matches neither.
                if (owner.apiClient.wallMessages.get(i).copy_owner_id > 0 && owner.apiClient.wallMessages.get(i).copy_owner_id == owner.apiClient.users.get(j).uid) {                    
                    owner.apiClient.wallMessages.get(i).copy_owner_name = owner.apiClient.users.get(j).first_name + " " + owner.apiClient.users.get(j).last_name;                    
                    owner.apiClient.wallMessages.get(i).copy_photo = owner.apiClient.users.get(j).photo_200;                    
                }
            }
            for (int k=0;k<owner.apiClient.groups.size();k++) {                
                // The Group's gid is negated before comparing, so an entry with from_id = -5 matches the
                // Group with gid = 5. Multiplying by -1L also widens it to long.
                if (owner.apiClient.wallMessages.get(i).isGroup && owner.apiClient.wallMessages.get(i).from_id == owner.apiClient.groups.get(k).gid * -1L) {                    
                    // A group author's name goes into first_name; last_name is left as it came
                    // back.
                    owner.apiClient.wallMessages.get(i).first_name = owner.apiClient.groups.get(k).name;                    
                    owner.apiClient.wallMessages.get(i).photo_medium_rec = owner.apiClient.groups.get(k).photo;                    
                }
                if (owner.apiClient.wallMessages.get(i).copy_owner_id < 0 && owner.apiClient.wallMessages.get(i).copy_owner_id == owner.apiClient.groups.get(k).gid * -1L) {                    
                    owner.apiClient.wallMessages.get(i).group_name = owner.apiClient.groups.get(k).name;                    
                    owner.apiClient.wallMessages.get(i).copy_photo = owner.apiClient.groups.get(k).photo;                    
                }
            }
        }
        // Entries are appended in the order the API returned them, after all names are filled in.
        for (int i=0;i<owner.apiClient.wallMessages.size();i++) {
            
            owner.adapter.add(owner.apiClient.wallMessages.get(i));
        }
        }
        // These lines run even when success is false. An exception thrown earlier in the try skips
        // them, leaving isLoading true and the footer visible.
        owner.isLoading=false;
        owner.footerProgressBar.setVisibility(View.GONE);
        }catch(Exception e){
            helper.WriteError("Can't set wall messages. " + e.getMessage());
        }
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Set before the request starts and cleared again in onPostExecute.
        owner.isLoading=true;
        owner.footerProgressBar.setVisibility(View.VISIBLE);
    }
}
