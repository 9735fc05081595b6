/*
 * Deletes one wall entry through owner.api and, if that works, removes it from the fragment's
 * adapter. onPreExecute shows a spinner that cannot be dismissed. onPostExecute closes the spinner
 * and either drops the row or shows an error toast. The success flag carries the outcome from the
 * background call to the UI step.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

class DeleteItemTask extends AsyncTask<Object, Object, Void> {
    
    final GroupProfileFragment owner;
    
    DeleteItemTask(GroupProfileFragment owner) {
        super();
        this.owner = owner;
    }
    
    long itemId;
    long ownerId;
    int position;
    Boolean success=false;
    ProgressDialog progressDialog;

    /**
     * params must be a Long item id, a Long owner id and an Integer position, in that order. The
     * casts come before the try, so a wrong type or a short array throws out of doInBackground.
     */
    protected Void doInBackground(Object... params) {
        itemId = (Long)params[0];
        ownerId = (Long)params[1];
        position = (Integer)params[2];
        try {
            owner.api.removeWallPost(itemId,ownerId);    
            // Reached only if removeWallPost returns without throwing.
            success=true;
        } catch (Exception ex) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        try{
            progressDialog.cancel();
            if(success){
                owner.adapter.remove(owner.adapter.getItem(position));
                owner.adapter.notifyDataSetChanged();
            }else{
                Toast toast = Toast.makeText(owner.getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT);
                toast.show();
            }            
        }catch(Exception ex){}
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(owner.getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(owner.getActivity().getResources().getString(R.string.plasewait));
        // The back key cannot close the dialog, so it stays until onPostExecute cancels it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
