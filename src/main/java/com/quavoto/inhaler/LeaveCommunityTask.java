/*
 * Leaves the community shown by the owning fragment and brings back its join controls.
 * doInBackground calls leaveGroup with the negated owner id and records any failure. onPostExecute
 * shows a toast. On success it also clears the wall of a closed community and shows the join or
 * attend buttons that match the group type. This reverses the visibility changes FriendRequestTask
 * makes, except the leave menu item, which it does not touch.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

class LeaveCommunityTask extends AsyncTask<Void, Object, Void> {
    
    final GroupProfileFragment owner;
    
    LeaveCommunityTask(GroupProfileFragment owner) {
        super();
        this.owner = owner;
    }

    /**
     * Stays true unless leaveGroup throws.
     */
    boolean success=true;

    protected Void doInBackground(Void... nothing) {
        try {
            owner.api.leaveGroup(owner.ownerId*-1);
        } catch (Exception ex) {
            success = false;
            helper.WriteError("Can't leave community. " + ex.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void nothing) {
        super.onPostExecute(nothing);
        if(success){
            try{
                Toast toast = Toast.makeText(owner.getActivity(), R.string.leftCommunity, Toast.LENGTH_SHORT);
                toast.show();
                // For a closed community, the wall entries are removed from the adapter.
                if(owner.group.is_closed){
                    owner.adapter.clear();
                }
                if(owner.group.type.contains("group")||owner.group.type.contains("page")){
                    owner.joinButton.setVisibility(View.VISIBLE);                                
                }
                if(owner.group.type.contains("event")){
                    owner.attendButton.setVisibility(View.VISIBLE);
                    owner.mayAttendButton.setVisibility(View.VISIBLE);                                        
                }
                owner.buttonsLayout.setVisibility(View.VISIBLE);    
            }catch(Exception e){
                helper.WriteError("Can't remove user from friends. " + e.getMessage());
            }            
        }else{
            // On failure none of the buttons change; only the connection toast appears.
            Toast toast = Toast.makeText(owner.getActivity(), R.string.checkyourconnection, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
