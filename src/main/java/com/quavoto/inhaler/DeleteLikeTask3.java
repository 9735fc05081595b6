/*
 * Removes the user's like from a wall post: doInBackground runs deleteLike on a worker thread, and
 * onPostExecute passes on to onDeleteFinished on the main thread.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

class DeleteLikeTask3 extends AsyncTask<Object, Void, Void> {
	
	final WallPostAdapter2 adapter;
	
	DeleteLikeTask3(WallPostAdapter2 parent){
		super();
		adapter=parent;
	}
	
	private Long ownerId;
	private Long postId;
	private int position;
	Long likeId;

	protected void onPreExecute() {
		super.onPreExecute();
	}
	
    protected Void deleteLike(Object... params) {
    	// Expects a Long owner id, a Long post id and an Integer position in that order; these
    	// casts sit outside the try.
    	ownerId=(Long) params[0];
        postId=(Long) params[1];
        position=(Integer) params[2];

        try{
        	likeId = adapter.vkApi.wallDeleteLike(ownerId,postId);
        	
        }
        catch(Exception ex)
        {
        	helper.WriteError("Can't delete like. " + ex.getMessage());
        }

    	return null;
    }

	protected void onDeleteFinished(Void result) {
		super.onPostExecute(result);
	}	
	
    @Override
    protected Void doInBackground(Object... params) {

        return deleteLike(params);
    }
    	
    @Override
    protected void onPostExecute(Void result) {
        onDeleteFinished(result);
    }
}
