/*
 * Fetches the document list for owner.ownerId in the background and shows it in the owner's grid.
 * onPreExecute marks the owner as loading and starts the refresh spinner. loadWall stores the list
 * in one of two places, and showWall binds that list to the adapter. The adapter is created on the
 * first load and cleared and refilled on later loads. owner.isLoading is reset only on success,
 * but the spinner is stopped either way.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class LoadWallTask extends AsyncTask<Void, Void, Void>{
	final DocumentsFragment owner;
	boolean success=true;
	
	LoadWallTask(DocumentsFragment owner){
		this.owner=owner;
	}
	
	protected Void loadWall(Void... arg) {
		try {
            // The own list goes to the shared Account.documents and another owner's list to
            // owner.savedDocuments. DeleteDocumentTask relies on this split.
            if (owner.ownerId == Account.user_id) {
                Account.documents=owner.api.getDocs(owner.ownerId, null, 0);
            } else {
                owner.savedDocuments=owner.api.getDocs(owner.ownerId, null, 0);
            }
		} catch (Exception ex) {
			success=false;
			helper.WriteError("Can't get wall messages. "+ex.getMessage());
		}
		return null;
	}
	
	protected void showWall(Void result) {
		super.onPostExecute(result);
		try{
			if(success){
                if (owner.ownerId == Account.user_id) {
                    // offset grows by the size of the list just loaded. For example, 20 documents
                    // raise it from 0 to 20.
                    owner.offset += Account.documents.size();
                    // The first load builds the adapter over this list and attaches it to the
                    // grid. Later loads keep the same adapter and swap its contents.
                    if (owner.adapter == null) {
                        owner.adapter=new VkDocumentsAdapter(owner.getActivity(), Account.documents, owner.allowDownload);
                        owner.gridView.setAdapter(owner.adapter);
                    } else {
                        owner.adapter.clear();
                        owner.adapter.addAll(Account.documents);
                    }
					if(owner.isTablet) {
						ListAnimator animator=new ListAnimator(owner.getActivity(), owner.gridView);
						animator.animateItemsWithDelay(50);
					}
                } else {
                    owner.offset += owner.savedDocuments.size();
                    if (owner.adapter == null) {
                        owner.adapter=new VkDocumentsAdapter(owner.getActivity(), owner.savedDocuments, owner.allowDownload);
                        owner.gridView.setAdapter(owner.adapter);
                    } else {
                        owner.adapter.clear();
                        owner.adapter.addAll(owner.savedDocuments);
                    }
                    if(owner.isTablet) {
                        ListAnimator animator=new ListAnimator(owner.getActivity(), owner.gridView);
                        animator.animateItemsWithDelay(50);
                    }
                }
				owner.isLoading=false;
			}
			// Runs whether or not the fetch succeeded, so the spinner also stops after a failure.
			owner.refreshLayout.setRefreshing(false);
		}catch(Exception ex){
			helper.WriteError("Can't set wall messages. "+ex.getMessage());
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
        // Set before the fetch starts. UploadDocumentTask checks this flag so it doesn't start a
        // second load while this one runs.
        owner.isLoading=true;
        // On tablets the grid is hidden while there is nothing to show, meaning there is no
        // adapter yet or it holds no items.
        if (owner.isTablet &&
                (owner.adapter==null || (owner.adapter!=null && owner.adapter.getCount()==0))){
        	owner.gridView.setVisibility(View.INVISIBLE);
        }
        owner.refreshLayout.setRefreshing(true);
    }
}
