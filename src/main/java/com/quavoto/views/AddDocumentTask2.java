/*
 * Adds a shared document to the current user's documents in the background and reports the outcome
 * with a toast. onPreExecute builds the API client on the calling thread, doInBackground passes
 * its arguments to addDocument, which sets success, and onPostExecute hands off to showResult,
 * which reads that flag. The caller must pass owner id, document id and access key in that order.
 */
package com.quavoto.views;

import android.os.AsyncTask;
import android.widget.Toast;

import com.quavoto.inhaler.AppConfig;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.Account;

class AddDocumentTask2 extends AsyncTask {
    final DocumentView view;
    Boolean success = false;
    com.perm.kate.api.Api api;
    Long ownerId;
    Long docId;
    String accessKey;

    AddDocumentTask2(DocumentView dv) {
        this.view = dv;
    }

    protected Void addDocument(Object... args) {
        // The casts run before the try, so the arguments must be exactly Long, Long and String in
        // this order.
        ownerId = (Long) args[0];
        docId = (Long) args[1];
        accessKey = (String) args[2];

        try {
            // Any exception from the call is printed and leaves success false, so the failure
            // toast is shown.
            api.addDoc(ownerId, docId, accessKey);
            success = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    protected void showResult(Void v) {
        super.onPostExecute(v);
        if (success) {
            // A failure while showing the success toast is swallowed, but the failure branch below
            // has no such guard.
            try {
                Toast.makeText(view.context, R.string.docAdded, Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {
            }
        } else {
            Toast.makeText(view.context, R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return addDocument(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((Void) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        api = new com.perm.kate.api.Api(Account.access_token, com.quavoto.inhaler.Const.API_ID);
    }
}
