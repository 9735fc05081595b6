/*
 * Posts a sticker comment on the current video. onPreExecute shows a cancelable spinner and hides
 * the emoji panel, and the worker thread calls sendStickerVideoComment. onPostExecute closes the
 * dialog and, on success, reloads the first comments with RefreshCommentsTask and leaves edit
 * mode.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

class PostCommentTask extends AsyncTask<Object, Void, Void> {
    ProgressDialog progressDialog;
    Boolean succeeded = true;
    int offset;
    boolean notifyFriends;
    final VideoFragment f;

    PostCommentTask(VideoFragment videoFragment) {
        f = videoFragment;
    }

    // automatically done on worker thread (separate from UI thread)
    protected Void postComment(Object... params) {

        // params must hold a Boolean, then an Integer, in that order; both go straight to
        // sendStickerVideoComment.
        notifyFriends = (Boolean) params[0];
        offset = (Integer) params[1];

        // Any of the listed failures only clears succeeded, so the dialog still closes and edit
        // mode stays on.
        try {

                f.api.sendStickerVideoComment(f.video.vid, f.video.owner_id, offset, notifyFriends);
        } catch (NullPointerException npe) {
            helper.WriteDebug("Can't add comment. " + npe.getMessage());
            succeeded = false;
        } catch (com.perm.kate.api.KException e) {
            e.printStackTrace();
            succeeded = false;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            succeeded = false;
        } catch (JSONException e) {
            e.printStackTrace();
            succeeded = false;
        } catch (IOException e) {
            e.printStackTrace();
            succeeded = false;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void value) {
        super.onPostExecute(value);
        try {
            if (succeeded) {
                // The refresh runs on the thread pool, in parallel with other tasks rather than
                // queued behind them.
                new RefreshCommentsTask(f).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

                f.exitEditMode();
            }

            // progressDialog was created in onPreExecute, which runs before this, and is closed on
            // success and failure alike.
            progressDialog.cancel();
        } catch (Exception ex) {
            helper.WriteDebug("FUCK!");
        }

    }

    @Override
    protected Void doInBackground(Object... params) {
        return postComment(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(f.getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(f.getString(R.string.plasewait));

        progressDialog.setCancelable(true);
        progressDialog.show();

        f.hideEmoji();
    }
}
