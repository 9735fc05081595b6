package com.quavoto.inhaler;

import android.os.AsyncTask;

import com.perm.kate.api.bq;

/**
 * params must be, in order: Long owner id, Long item id, Integer position, String type, Boolean
 * unlike, Long access key.
 */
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

    protected Void doInBackground(Object... params) {
        ownerId = (Long)params[0];
        itemId = (Long)params[1];
        position = (Integer)params[2];
        type = (String)params[3];
        unlike = (Boolean)params[4];
        accessKey = (Long)params[5];            
        try {
            likeResult=owner.api.a(ownerId,itemId,accessKey,true,type,null,null);                
        } catch (Exception ex) {
            Utils.logError("Can't set like. " + ex.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        try{
            // likeResult stays null when the call throws, and then the list is left unchanged.
            if(likeResult!=null){
                if(owner.adapter!=null){
                    // When unlike is true, no local counter or flag is touched.
                    if(!unlike){
                        // Each counter is bumped only while its flag is still false, so running
                        // the task twice on one entry counts once. For example, i goes from 4 to 5
                        // and then stays at 5.
                        if(!((bq)owner.adapter.getItem(position)).j)
                            ((bq)owner.adapter.getItem(position)).i++;
                        if(!((bq)owner.adapter.getItem(position)).p)
                            ((bq)owner.adapter.getItem(position)).o += 1;
                        ((bq)owner.adapter.getItem(position)).j=true;
                        ((bq)owner.adapter.getItem(position)).p=true;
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
