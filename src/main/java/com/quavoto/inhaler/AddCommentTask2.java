/*
 * Posts a new wall comment, or edits an existing one, on a worker thread, uploading any photo
 * attachments first. onPreExecute takes a snapshot of the comment text and decides from the
 * attachments, the reply target and the selected photos whether a progress dialog is needed; for a
 * new comment without selected photos it inserts a placeholder at the top of the adapter instead.
 * sendComment uploads each photo through a multipart post, whose written bytes reach
 * updateUploadProgress through UploadProgressListener5 and publishProgress, and then calls the
 * create or edit API. onCommentSent either fills in the placeholder or reloads the comments, or on
 * failure restores the text, and it opens the captcha dialog after API errors.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.perm.kate.api.Photo;
import com.perm.utils.Attach;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AddCommentTask2 extends AsyncTask<Object, Integer, Void> {
    /**
     * Set only when the API throws KException, and handed to showCaptchaDialog in onCommentSent.
     */
    com.perm.kate.api.KException apiException;
    /**
     * Id returned by createWallComment, copied into the placeholder on success; it stays null when
     * editing.
     */
    Long commentId;
    /**
     * Content length of the current photo's multipart entity; UploadProgressListener5 divides
     * written bytes by it to get a percentage.
     */
    long totalBytes;
    /**
     * Strings passed to the create or edit call; photo entries are built after upload, other kinds
     * are copied from the attach uri.
     */
    ArrayList attachments = new ArrayList();
    /**
     * Cleared by any exception caught in the outer block and by a false result from
     * editWallComment; it picks the branch taken in onCommentSent.
     */
    Boolean success = true;
    /**
     * Only drives the extra warning toast shown after the dialog closes.
     */
    boolean noErrors = true;
    /**
     * Set for every KException caught in sendComment; makes onCommentSent open the captcha dialog.
     */
    boolean authError = false;
    /**
     * Taken in onPreExecute before the edit box is cleared, so it can be both sent and restored on
     * failure.
     */
    String originalText;
    ProgressDialog progressDialog;
    /**
     * Optimistic placeholder; null when selected photos use the progress dialog instead, or when
     * editing.
     */
    com.perm.kate.api.Comment pendingComment;
    String uploadUrl;
    /**
     * Stays true only for a plain new comment; attachments, a reply target or selected photos
     * clear it, which shows the dialog and lets progress updates through.
     */
    boolean noProgress = true;
    boolean asPrivate;
    /**
     * Copied at construction, so later changes to the fragment's reply target don't affect this
     * send.
     */
    private Long replyToId;

    /**
     * One-based number of the photo being uploaded, shown as n in "Uploading n/m"; only a
     * successful upload advances it.
     */
    int uploadedCount = 1;

    public AddCommentTask2(VkExtendedPostFragment fragment, boolean asPrivate) {
        super();
        this.fragment = fragment;
        this.replyToId = this.fragment.replyToId;
        this.asPrivate = asPrivate;
    }

	final VkExtendedPostFragment fragment;

    // Lets the upload listener publish progress from outside the task.
    void reportUploadProgress(Integer... values) {
        publishProgress(values);
    }

    /**
     * Runs on the worker thread; params[0] is the captcha sid and params[1] the captcha key, both
     * passed only to createWallComment. Results reach the UI thread only through fields.
     */
    final protected Void sendComment(Object... params) {
        String captchaSid = ((String) params[0]);
        String captchaKey = ((String) params[1]);
		try {
			if(false) {
                throw (com.perm.kate.api.KException) null;
            }
            else {
                int index = 0;
                while(true) {
                    // The size is re-read on each pass, so the loop follows the list's current
                    // length.
                    int count = this.fragment.attachList.size();
                    if(index >= count) {
                        break;
                    }

                    // A failure on one attachment clears noErrors and moves on. The comment is
                    // still sent with the attachments that did upload, and onCommentSent warns
                    // the user.
                    try {
                        int type = ((Attach) this.fragment.attachList.get(index)).type;
						// Types 0 and 6 are uploaded as photos, types 1, 2, 3 and 7 reuse the
						// attach uri unchanged, and any other type adds no entry.
						if(((type == 0)) || (type == 6)) {
                            // A fresh upload URL is requested for each photo, keyed by the post
                            // owner.
                            this.uploadUrl = this.fragment.api.photosGetWallUploadServer(Long.valueOf(this.fragment.ownerId));
                            DefaultHttpClient client = new DefaultHttpClient();
                            try {
                            HttpPost post = new HttpPost(this.uploadUrl);
                            ProgressMultipartEntity entity = new ProgressMultipartEntity(new UploadProgressListener5(
                                    this));

                            // With compression on, the photo is scaled into a cached file first;
                            // that copy is deleted after saving if its path lies under the app
                            // storage path.
                            boolean compress = AppPrefs.compressImages;
                            File file = new File((compress ?
                                    UploaderService.scaleAndCachePhoto(((Attach) this.fragment.attachList.get(index)).uri, 1) :
                                    ((Attach) this.fragment.attachList.get(index)).uri));
                            entity.addPart("photo", new FileBody(file, "image/jpeg"));
                            // Stored before execute because progress callbacks fire during the
                            // upload and divide by it.
                            this.totalBytes = entity.getContentLength();
                            post.setEntity(entity);
                            String response = EntityUtils.toString(client.execute(post).getEntity());
                            helper.WriteDebug("Response:" + response);
                            // Wrapping the body in brackets and parsing it as a one-element array
                            // yields the response object; a missing server, hash or photo key
                            // throws JSONException, which the per-attachment catch absorbs.
                            JSONObject json = new JSONArray("[" + response + "]").getJSONObject(0);
                            String server = json.getString("server");
                            String hash = json.getString("hash");
                            String photo = json.getString("photo");
                            helper.WriteDebug(server);
                            helper.WriteDebug(photo);
                            helper.WriteDebug(hash);
                            // Exchanges the upload triple for a saved photo; only the first
                            // returned photo is attached.
                            ArrayList photos = this.fragment.api.saveWallPhoto(server, photo, hash, Long.valueOf(
                                    this.fragment.ownerId));
                            // Each entry is "photo" + oid + "_" + pid + ",", e.g. oid=5, pid=42 gives
                            // "photo5_42,".
                            this.attachments.add(("photo" + String.valueOf(((Photo) photos.get(0)).oid) + "_" +
                                    String.valueOf(((Photo) photos.get(0)).pid) + ","));
                            ++this.uploadedCount;
                            if((compress) && (file.getAbsolutePath().toLowerCase().contains(AppConfig.getStoragePath().toLowerCase()))) {
                                file.delete();
                            }
                            } finally {
                                // Releases the per-photo client's connections even when the upload
                                // or parsing throws.
                                client.getConnectionManager().shutdown();
                            }
                        }
                        else {
                            if((((type == 2)) || (type == 3)) || (type == 1)) {
                                this.attachments.add(((Attach) this.fragment.attachList.get(index)).uri);
                            }
                            else {
                                if(type == 7) {
                                    this.attachments.add(((Attach) this.fragment.attachList.get(index)).uri);
                                }
                            }
                        }
                    }
                    catch(Exception ex) {
                        this.noErrors = false;
                    }

                    ++index;
                }

                // Edits pass no reply target, private flag or captcha values; only new comments
                // do.
                if(!this.fragment.editing) {
                    this.commentId = this.fragment.api.createWallComment(Long.valueOf(this.fragment.ownerId),
                            this.fragment.postId, this.originalText, this.replyToId, this.attachments,
                            this.asPrivate, captchaKey, captchaSid);
                }
                else {
                    // Edit reports a Boolean, so a false answer marks failure just like an
                    // exception.
                    this.success = this.fragment.api.editWallComment(Long.valueOf(this.fragment.ownerId), Long.valueOf(this.fragment.editedCommentId), this.originalText, this.attachments);
                }
            }
        }
        catch(NullPointerException ex) {
            helper.WriteDebug("Can\'t add comment. " + ex.getMessage());
            this.success = false;
        }
        catch(com.perm.kate.api.KException ex) {
            ex.printStackTrace();
            this.success = false;
            this.authError = true;
            this.apiException = ex;
        }
        catch(MalformedURLException ex) {
            ex.printStackTrace();
            this.success = false;
        }
        catch(JSONException ex) {
            ex.printStackTrace();
            this.success = false;
        }
        catch(IOException ex) {
            ex.printStackTrace();
            this.success = false;
        }

        return null;
    }

    /**
     * Runs on the UI thread after sendComment and reads only the fields it set.
     */
    final protected void onCommentSent(Void result) {
        super.onPostExecute(result);
        try {
            if(this.success) {
                // For a plain new comment the placeholder simply gets its server id; with
                // attachments or a reply target, LoadCommentsTask2 reloads the list from the
                // server instead.
                if((this.noProgress) || (this.fragment.editing)) {
					// Null when editing or uploading selected photos, so no placeholder update
					// happens then.
					if(this.pendingComment != null) {
                        this.pendingComment.cid = this.commentId;
                        this.fragment.commentsAdapter.notifyDataSetChanged();
                    }
                }
                else {
                    new LoadCommentsTask2(this.fragment, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                }

                this.fragment.cancelEdit();
            }
            else {
                // Drops the placeholder and puts the snapshot back so the user can retry; the edit
                // state is kept because cancelEdit runs only on success.
                if(this.pendingComment != null) {
                    this.fragment.commentsAdapter.comments.remove(this.pendingComment);
                }

                this.fragment.commentEditText.setText(this.originalText);
                Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.smthgoeswrong), 0).show();
            }

            // Checked apart from success: a KException sets both flags, so the captcha dialog
            // follows the failure toast.
            if(this.authError) {
                this.fragment.showCaptchaDialog(this.apiException, Boolean.valueOf(this.asPrivate));
            }

            // Cancelled in every outcome, even when it was never shown.
            this.progressDialog.cancel();
            if(!this.noErrors) {
                Toast.makeText(this.fragment.getActivity(), R.string.some_images_were_not_loaded, Toast.LENGTH_SHORT).show();
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * doInBackground and onPostExecute only forward to sendComment and onCommentSent.
     */
    final protected Void doInBackground(Object[] params) {
        return this.sendComment(params);
    }

    final protected void onPostExecute(Void result) {
        this.onCommentSent(result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before the worker starts, so the text snapshot and noProgress are
        // fixed before sendComment reads them.
        super.onPreExecute();
        this.progressDialog = new ProgressDialog(this.fragment.getActivity());
        this.originalText = this.fragment.commentEditText.getText().toString();
        // Attachments or a reply target clear noProgress, which later makes onCommentSent reload
        // comments rather than fill in the placeholder.
        if((this.fragment.attachList.size() > 0) || (this.replyToId != null)) {
            this.noProgress = false;
        }

        if((this.fragment.selectedPhotos != null) && (this.fragment.selectedPhotos.size() > 0)) {
            this.noProgress = false;
            // Style 1 is the horizontal bar, whose percentage updateUploadProgress sets.
            this.progressDialog.setProgressStyle(1);
            this.progressDialog.setMessage("Uploading " + String.valueOf(this.uploadedCount) + "/" + String.valueOf(this.fragment.selectedPhotos.size()));
        }
        else {
            if(!this.fragment.editing) {
                this.pendingComment = new com.perm.kate.api.Comment();
                // Unix seconds, e.g. 5,999 ms gives 5.
                this.pendingComment.date = (System.currentTimeMillis() / 1000);
                this.pendingComment.message = this.originalText;
                // A private comment is attributed to the group id with no name or photo; otherwise
                // it uses the logged-in account.
                if(this.asPrivate) {
                    this.pendingComment.from_id = this.fragment.groupId;
                }
                else {
                    this.pendingComment.from_id = Account.user_id;
                    this.pendingComment.first_name = Account.first_name;
                    this.pendingComment.last_name = Account.last_name;
                    this.pendingComment.photo = Account.photo;
                }

                if(this.replyToId != null) {
                    this.pendingComment.reply_to_uid = this.replyToId;
                }

                if(this.fragment.commentsAdapter != null) {
                    this.fragment.commentsAdapter.comments.add(0, this.pendingComment);
                    this.fragment.commentsAdapter.notifyDataSetChanged();
                }

                // Safe to clear here because originalText already holds the text.
                this.fragment.commentEditText.setText("");
            }
            else {
                // Edits show an indeterminate spinner (style 0) with a please-wait message.
                this.progressDialog.setProgressStyle(0);
                this.progressDialog.setMessage(this.fragment.getString(R.string.plasewait));
            }
        }

        // The listener's handler is empty, so cancelling closes the dialog while the worker keeps
        // running.
        this.progressDialog.setOnCancelListener(new CommentCancelListener(this));
        this.progressDialog.setCancelable(true);
        // A plain new comment shows no dialog and relies on the placeholder alone.
        if((!this.noProgress) || (this.fragment.editing)) {
            this.progressDialog.show();
        }

        this.fragment.hideEmojiKeyboard();
        try {
            // Hiding the system keyboard can fail if the fragment has no activity; that is only
            // printed.
            InputMethodManager inputManager = (InputMethodManager)this.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(this.fragment.commentEditText.getWindowToken(), 0);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives values from publishProgress on the UI thread and passes them to
     * updateUploadProgress.
     */
    final protected void onProgressUpdate(Integer[] values) {
        this.updateUploadProgress(values);
    }

	/**
	 * If the user dismissed the dialog mid-upload, a new horizontal one is opened so progress
	 * stays visible; nothing happens when noProgress is set.
	 */
	final protected void updateUploadProgress(Integer... values) {
		try {
			if(!this.noProgress) {
                if((!this.progressDialog.isShowing()) && (!this.noProgress)) {
                    this.progressDialog = new ProgressDialog(this.fragment.getActivity());
                    this.progressDialog.setProgressStyle(1);
                    this.progressDialog.show();
                }

                // values[0] is a percentage from 0 to 100, matching the dialog's default maximum.
                this.progressDialog.setProgress((values[0]));
                // The n comes from uploadedCount, which the worker advances, and the m from
                // fragment.selectedPhotos.
                this.progressDialog.setMessage("Uploading " + String.valueOf(this.uploadedCount) + "/" + String.valueOf(this.fragment.selectedPhotos.size()));
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
