package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

/**
 * Loads the owner's document list into the grid. owner.isLoading stays true while the load is in
 * flight.
 */
class LoadWallTask extends AsyncTask<Void, Void, Void>{
	final DocumentsFragment owner;
	boolean success=true;
	
	LoadWallTask(DocumentsFragment owner){
		this.owner=owner;
	}
	
	protected Void loadWall(Void... arg) {
		try {
            // The own list goes to the shared Session2.wallDocuments and another owner's list to
            // owner.savedDocuments. DeleteDocumentTask relies on this split.
            if (owner.ownerId == Session2.userId) {
                Session2.wallDocuments=owner.api.b(owner.ownerId, null, 0);
            } else {
                owner.savedDocuments=owner.api.b(owner.ownerId, null, 0);
            }
		} catch (Exception ex) {
			success=false;
			Utils.logError("Can't get wall messages. "+ex.getMessage());
		}
		return null;
	}
	
	protected void showWall(Void result) {
		super.onPostExecute(result);
		try{
			if(success){
                if (owner.ownerId == Session2.userId) {
                    // offset grows on every successful load, even though the list is replaced. Two
                    // loads of 20 items leave it at 40.
                    owner.offset += Session2.wallDocuments.size();
                    // The first load creates and attaches the adapter. Later loads swap its
                    // contents, so the grid binding and search filter stay in place.
                    if (owner.adapter == null) {
                        owner.adapter=new DocumentAdapter(owner.getActivity(), Session2.wallDocuments, owner.allowDownload, owner.columnCount);
                        owner.gridView.setAdapter(owner.adapter);
                    } else {
                        owner.adapter.clear();
                        owner.adapter.addAll(Session2.wallDocuments);
                    }
					if(owner.isTablet) {
						ListItemAnimator animator=new ListItemAnimator(owner.getActivity(), owner.gridView);
						animator.animateItemsWithDelay(50);
					}
                } else {
                    owner.offset += owner.savedDocuments.size();
                    if (owner.adapter == null) {
                        owner.adapter=new DocumentAdapter(owner.getActivity(), owner.savedDocuments, owner.allowDownload, owner.columnCount);
                        owner.gridView.setAdapter(owner.adapter);
                    } else {
                        owner.adapter.clear();
                        owner.adapter.addAll(owner.savedDocuments);
                    }
                    if(owner.isTablet) {
                        ListItemAnimator animator=new ListItemAnimator(owner.getActivity(), owner.gridView);
                        animator.animateItemsWithDelay(50);
                    }
                }
				// Cleared only on success. After a failure it stays true, and UploadDocumentTask
				// then skips its reload.
				owner.isLoading=false;
			}
			// The refresh spinner stops whether or not the load succeeded.
			owner.refreshLayout.setRefreshing(false);
		}catch(Exception ex){
			Utils.logError("Can't set wall messages. "+ex.getMessage());
		}
	}
	
	@Override
	protected Void doInBackground(Void... args) {
		return loadWall(args);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		showWall(result);
	}
	
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        owner.isLoading=true;
        // On tablets the grid is hidden while nothing is shown yet. The animated path runs after
        // the load.
        if (owner.isTablet &&
                (owner.adapter==null || (owner.adapter!=null && owner.adapter.getCount()==0))){
        	owner.gridView.setVisibility(View.INVISIBLE);
        }
        owner.refreshLayout.setRefreshing(true);
    }
}
