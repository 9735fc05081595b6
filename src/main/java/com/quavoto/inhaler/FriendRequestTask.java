/*
 * Joins the community shown by the owning fragment and updates its controls. doInBackground calls
 * joinGroup and stores the result in owner.index. onPostExecute picks a toast from that result and
 * the group type, then hides the join and attend controls and shows the leave menu item. A call
 * that throws only clears success and logs the message.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

class FriendRequestTask extends AsyncTask<Void, Object, Void> {
    
    final GroupProfileFragment owner;
    
    FriendRequestTask(GroupProfileFragment owner) {
        super();
        this.owner = owner;
    }

    /**
     * Starts true, and only the catch in doInBackground sets it false.
     */
    boolean success=true;

    protected Void doInBackground(Void... nothing) {
        try {
            // owner.ownerId is negated before the call, so a fragment id of -5 is sent as 5.
            // owner.dataLoaded is passed through as the second argument.
            owner.index = owner.api.joinGroup(owner.ownerId*-1, owner.dataLoaded, null, null);
        } catch (Exception ex) {
            success=false;
            helper.WriteError("Can't send friend request. " + ex.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        try{
            // When index is 1, an event shows youMayAttend if dataLoaded is true and youAttend
            // otherwise.
            if(owner.index==1){
                if(owner.group.type.contains("group")||owner.group.type.contains("page")){
                    Toast toast = Toast.makeText(owner.getActivity(), R.string.joinedCommunity, Toast.LENGTH_SHORT);
                    toast.show();                    
                }
                if(owner.group.type.contains("event")){
                    if(owner.dataLoaded){
                        Toast toast = Toast.makeText(owner.getActivity(), R.string.youMayAttend, Toast.LENGTH_SHORT);
                        toast.show();
                    }else{
                        Toast toast = Toast.makeText(owner.getActivity(), R.string.youAttend, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            }
            if(!success){
                Toast toast = Toast.makeText(owner.getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT);
                toast.show();
            }
            // Runs whether or not the call succeeded.
            owner.joinButton.setVisibility(View.GONE);
            owner.attendButton.setVisibility(View.GONE);
            owner.mayAttendButton.setVisibility(View.GONE);
            owner.buttonsLayout.setVisibility(View.GONE);
            owner.leaveMenu.setVisible(true);                    
        }catch(Exception e){}
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
