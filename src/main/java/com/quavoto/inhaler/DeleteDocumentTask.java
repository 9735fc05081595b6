package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.Document;

/**
 * Calls owner.api.deleteDoc for one document. On success it drops the matching item from the same list
 * LoadWallTask filled and refreshes the grid.
 */
class DeleteDocumentTask extends AsyncTask<Object, Void, Void> {
    final DocumentsFragment owner;
    ProgressDialog progressDialog;
    boolean success = true;
    Long ownerId;
    long documentId;

    DeleteDocumentTask(DocumentsFragment owner) {
        this.owner = owner;
    }

    protected Void deleteDocument(Object... args) {
        // args must be {Long ownerId, Long documentId} in that order. A wrong type fails the cast
        // outside the try and ends the task with an exception.
        ownerId = (Long) args[0];
        documentId = (Long) args[1];
        try {
            owner.api.deleteDoc(documentId, ownerId);
        } catch (Exception ex) {
            success = false;
            helper.WriteError("can't delete document. " + ex.getMessage());
        }
        return null;
    }

    protected void onDeleteFinished(Void result) {
        super.onPostExecute(result);
        try {
            if (success) {
                // Uses the same split as LoadWallTask. The owner's own documents live in
                // Account.documents and any other owner's in owner.savedDocuments.
                // After a reload the adapter holds its first list, so the item leaves it too.
                if (owner.ownerId == Account.user_id) {
                    for (int i = 0; i < Account.documents.size(); i++) {
                        // Only the first match is removed. The break stops the loop before the
                        // index shift could skip an element.
                        if (Account.documents.get(i).id == documentId) {
                            owner.adapter.remove(Account.documents.remove(i));
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < owner.savedDocuments.size(); i++) {
                        if (owner.savedDocuments.get(i).id == documentId) {
                            owner.adapter.remove(owner.savedDocuments.remove(i));
                            break;
                        }
                    }
                }
                owner.adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(owner.getActivity(), R.string.checkyourconnection, Toast.LENGTH_SHORT).show();
            }
            // The spinner closes on success and on failure. An exception earlier in this block is
            // ignored and skips this cancel.
            progressDialog.cancel();
        } catch (Exception e) {
        }
    }

    @Override
    protected Void doInBackground(Object... args) {
        return deleteDocument(args);
    }

    @Override
    protected void onPostExecute(Void result) {
        onDeleteFinished(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(owner.getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(owner.getActivity().getResources().getString(R.string.plasewait));
        progressDialog.setCancelable(true);
        progressDialog.show();
    }
}
