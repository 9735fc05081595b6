/*
 * Sends a repost request for a wall entry through owner.api.repostWall. When that returns a
 * result, it marks the entry in the fragment's adapter as liked and reposted. doInBackground
 * copies the six execute arguments into fields, which onPostExecute reads to find the entry by
 * position. A failed call leaves likeResult null, and the list is left unchanged.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

import com.perm.kate.api.WallMessage;

class LikeTask2 extends AsyncTask<Object, Object, Void> {
    
    final GroupProfileFragment owner;
    
    LikeTask2(GroupProfileFragment owner) {
        super();
        this.owner = owner;
    }

    private Long ownerId;
    private Long itemId;
    private Long accessKey;
    Long likeResult;
    int position;
    String type;
    boolean unlike;

    /**
     * The order is owner id, item id, position, type, unlike flag and access key, typed Long,
     * Long, Integer, String, Boolean and Long. The casts run before the try, so a mismatch throws
     * out of doInBackground.
     */
    protected Void doInBackground(Object... params) {
        ownerId = (Long)params[0];
        itemId = (Long)params[1];
        position = (Integer)params[2];
        type = (String)params[3];
        unlike = (Boolean)params[4];
        accessKey = (Long)params[5];            
        try {
            // true is passed as the fourth argument. The returned Long is read only to check
            // whether it is null.
            likeResult=owner.api.repostWall(ownerId,itemId,accessKey,true,type,null,null);                
        } catch (Exception ex) {
            helper.WriteError("Can't set like. " + ex.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        try{
            if(likeResult!=null){
                if(owner.adapter!=null){
                    // With unlike set to true, nothing in the adapter changes.
                    if(!unlike){
                        // Each counter is bumped only while its flag is still false, so running
                        // the task twice on one entry counts once. For example, repost_count goes from 4 to 5
                        // and then stays at 5.
                        if(!((WallMessage)owner.adapter.getItem(position)).user_reposted)
                            ((WallMessage)owner.adapter.getItem(position)).repost_count++;
                        if(!((WallMessage)owner.adapter.getItem(position)).user_like)
                            ((WallMessage)owner.adapter.getItem(position)).like_count += 1;
                        ((WallMessage)owner.adapter.getItem(position)).user_reposted=true;
                        ((WallMessage)owner.adapter.getItem(position)).user_like=true;
                        // The entry at position must be a WallMessage, or the cast throws and the
                        // rest of the block is skipped.
                        owner.adapter.notifyDataSetChanged();
                    }
                }
            }
        }catch(Exception e){}
        
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
