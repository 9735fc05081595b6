/*
 * Creates a wall post with the given message in the background and toasts on success. Failures are
 * only logged. Arguments are the message and a user id string.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

class WallPostTask extends AsyncTask {
    final PhotoViewerFragment fragment;
    String message;
    String userId;
    ArrayList recipients;
    /**
     * Starts true and turns false only when the post call throws.
     */
    Boolean success = true;

    WallPostTask(PhotoViewerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Casts fail with ClassCastException on the background thread if the two arguments are not
     * Strings in this order.
     */
    protected Void sendPost(Object... args) {
        message = (String) args[0];
        userId = (String) args[1];
        try {
            recipients = new ArrayList<String>();
            recipients.add(userId);
            // The post goes out under Account.user_id, with userId as the only entry in
            // recipients.
            fragment.api.createWallPost(Account.user_id, message, recipients, null, null, null, null);
        } catch (Exception ex) {
            helper.WriteDebug("Can't send message. " + ex.getMessage());
            success = false;
        }
        return null;
    }

    protected void showPostResult(Void result) {
        // Exceptions while showing the toast, such as from a detached fragment, are dropped
        // without logging.
        super.onPostExecute(result);
        try {
            if (success) {
                Toast.makeText(fragment.getActivity(), R.string.postaddedsuccess, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {

        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendPost(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showPostResult((Void) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
