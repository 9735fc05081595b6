/*
 * Posts a like through the owner adapter's API client on a background thread. The parameters must
 * be an item id and an owner id as Long, then a type as Integer; the casts run outside the try, so
 * other types fail the task, while API errors are only logged. The pre-execute and post-execute
 * steps just defer to AsyncTask.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

class LikeTask6 extends AsyncTask<Object, Void, Void> {
    final WallPostAdapter2 owner;
    Long ownerId;
    Long itemId;
    int likeType;
    Long likeResult;

    LikeTask6(WallPostAdapter2 owner) {
        this.owner = owner;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Void like(Object... params) {
        itemId = (Long)params[0];
        ownerId = (Long)params[1];
        likeType = (Integer)params[2];

        try {
            likeResult = owner.vkApi.wallAddLike(itemId, ownerId, false, null, null, null );
        } catch (Exception ex) {
            helper.WriteDebug("Can't set like. " + ex.getMessage());
        }
        
        return null;
    }

    protected void finishLike(Void _nr) {
        super.onPostExecute(_nr);
    }

    @Override
    protected Void doInBackground(Object... params) {
        return like(params);
    }

    @Override
    protected void onPostExecute(Void nothing) {
        finishLike(nothing);
    }
}
