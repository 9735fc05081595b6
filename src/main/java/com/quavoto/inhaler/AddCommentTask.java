/*
 * Sends a sticker comment on a photo in the background and then refreshes the fragment's comments.
 * onPreExecute shows a cancelable spinner and hides the emoji keyboard. doInBackground passes the
 * Integer in param[0], with the fragment's photoId and ownerId, to sendStickerPhotoComment.
 * onPostExecute reloads comments and leaves edit mode only when success is still true.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

class AddCommentTask extends AsyncTask<Object, Void, Void> {
    ProgressDialog progressDialog;
    /**
     * Starts true and only a catch in doInBackground sets it false, so a call that returns
     * normally counts as sent.
     */
    Boolean success = true;
    int commentId;
    final ExtendedPostFragment fragment;

    AddCommentTask(ExtendedPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Object... param) {
        // The first argument must be an Integer; a missing or differently typed argument throws
        // here, before the try.
        commentId = (Integer) param[0];
        try {
            fragment.api.sendStickerPhotoComment(fragment.photoId, fragment.ownerId, commentId);
        } catch (NullPointerException e) {
            helper.WriteDebug("Can't add comment. " + e.getMessage());
            success = false;
        } catch (com.perm.kate.api.KException e) {
            e.printStackTrace();
            success = false;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            success = false;
        } catch (JSONException e) {
            e.printStackTrace();
            success = false;
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            if (success) {
                // The reload runs on the thread pool executor, so it does not wait behind other
                // tasks on the serial default executor.
                new LoadCommentsTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                fragment.exitEditMode();
            }
            // The spinner is closed whether or not the comment was sent.
            progressDialog.cancel();
        } catch (Exception e) {
            helper.WriteError("FUCK!");
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(fragment.getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(fragment.getString(R.string.plasewait));
        progressDialog.setCancelable(true);
        progressDialog.show();
        fragment.hideEmojiKeyboard();
    }
}
