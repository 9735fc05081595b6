/*
 * Uploads a comment's attachments and then posts or edits the comment on the current video. The
 * worker thread walks f.attachments, sends local photos to the wall upload server, saves them and
 * collects each result string in attachments. It then calls createVideoComment or, in edit mode,
 * editVideoComment with the edit text. Upload progress reaches the dialog through
 * UploadProgressListener8, which calls reportProgress with a percent of totalBytes. onPostExecute
 * closes the dialog, refreshes the comments and leaves edit mode on success, and warns when any
 * attachment failed.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.Photo;
import com.perm.utils.Attach;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

class UploadCommentTask extends AsyncTask<Object, Integer, Void> {
    String uploadUrl;
    /**
     * Set before each photo upload and read by UploadProgressListener8 as the denominator of the
     * percent.
     */
    long totalBytes;
    ProgressDialog progressDialog;
    Boolean succeeded = true;
    /**
     * True unless onPreExecute sees selected bucket items; while true, progress updates are
     * ignored.
     */
    boolean simpleProgress = true;
    ArrayList attachments = new ArrayList();
    /**
     * Starts at 1 and rises after each saved photo, so the dialog reads 1/N during the first
     * upload.
     */
    int uploadedCount = 1;
    /**
     * Cleared when a single attachment fails; unlike succeeded it does not stop the comment from
     * being sent.
     */
    boolean noError = true;
    final VideoFragment f;

    UploadCommentTask(VideoFragment videoFragment) {
        f = videoFragment;
    }

    // automatically done on worker thread (separate from UI thread)
    protected Void uploadAttachments(Object... params) {

        boolean notifyFriends = (Boolean) params[0];
        int i = 0;


            try {
                for (; i < f.attachments.size(); i++) {
                    try {
                        // Types 0 and 6 are uploaded as files; 1, 2, 3 and 7 pass their uri string
                        // through; any other type is dropped.
                        if (((Attach) f.attachments.get(i)).type == Attach.TYPE_LOCAL_PHOTO
                                || ((Attach) f.attachments.get(i)).type == Attach.LOCAL_CAPTURE) {
                            // A fresh upload server URL is requested for every photo.
                            uploadUrl = f.api.photosGetWallUploadServer(f.video.owner_id);

                            HttpClient httpClient = new DefaultHttpClient();
                            // The try/finally shuts down the client's connection manager whether
                            // the upload succeeds or throws.
                            try {
                            HttpPost post = new HttpPost(uploadUrl);

                            ProgressMultipartEntity entity = new ProgressMultipartEntity(new UploadProgressListener8(UploadCommentTask.this));

                            // When compression is on, the photo is first scaled into a cached
                            // copy; otherwise the original path is sent.
                            boolean scalingRequired = AppPrefs.compressImages;
                            String photoPath = scalingRequired ? UploaderService.scaleAndCachePhoto(((Attach) f.attachments.get(i)).uri,
                                    1) : ((Attach) f.attachments.get(i)).uri;
                            File photo = new File(photoPath);
                            entity.addPart("photo", new FileBody(photo, "image/jpeg"));

                            totalBytes = entity.getContentLength();
                            post.setEntity(entity);
                            String wall_upload_result_str = EntityUtils.toString(httpClient.execute(post).getEntity());

                            helper.WriteDebug("Response:" + wall_upload_result_str);
                            // The response body is wrapped in brackets so JSONArray can parse it;
                            // the object at index 0 is the whole response, supplying server, hash
                            // and photo for saveWallPhoto.
                            JSONArray wall_upload_result_array = new JSONArray("[" + wall_upload_result_str + "]");
                            JSONObject wall_upload_result = wall_upload_result_array.getJSONObject(0);
                            String server = wall_upload_result.getString("server");
                            String hash = wall_upload_result.getString("hash");
                            String photos_list = wall_upload_result.getString("photo");
                            helper.WriteError(server);
                            helper.WriteError(photos_list);
                            helper.WriteError(hash);

                            ArrayList<Photo> uploadedPhotos = f.api.saveWallPhoto(server, photos_list, hash, f.video.owner_id);

                            // Each upload adds "photo<oid>_<pid>," from the first returned Photo; e.g.
                            // oid 5 and pid 9 give "photo5_9,".
                            attachments.add("photo" + String.valueOf(uploadedPhotos.get(0).oid) + "_"
                                    + String.valueOf(uploadedPhotos.get(0).pid) + ",");

                            uploadedCount++;
                            // Only the scaled copy is deleted, and only when its path lies under
                            // the app storage path, so original photos outside it are kept.
                            if (scalingRequired && photo.getAbsolutePath().toLowerCase().contains(AppConfig.getStoragePath().toLowerCase()))
                                photo.delete();
                            } finally {
                            //remember thet uploading is done and clean up
                            httpClient.getConnectionManager().shutdown();
                            }

                        } else if (((Attach) f.attachments.get(i)).type == Attach.TYPE_VK_DOCUMENT || ((Attach) f.attachments.get(i)).type == Attach.TYPE_VK_VIDEO
                                || ((Attach) f.attachments.get(i)).type == Attach.TYPE_VK_PHOTO || ((Attach) f.attachments.get(i)).type == Attach.TYPE_VK_AUDIO) {
                            attachments.add(((Attach) f.attachments.get(i)).uri);
                        }
                    } catch (Exception ex) {
                        // A failing attachment is skipped and the loop goes on; the comment is
                        // still sent without it, and onPostExecute warns the user.
                        noError = false;
                    }
                }

                if (!f.isEditing) {
                    // The text is read from commentEditText only now, after all uploads;
                    // lastCommentId and notifyFriends pass through unchanged.
                    f.api.createVideoComment(f.video.vid, f.video.owner_id, attachments,
                            f.commentEditText.getText().toString(), f.lastCommentId, notifyFriends, null, null);
                } else {
                    // In edit mode succeeded takes editVideoComment's result; when adding, only an
                    // exception clears it.
                    succeeded = f.api.editVideoComment(f.video.owner_id, f.postId,
                            f.commentEditText.getText().toString(), attachments, null, null);
                }
            } catch (Exception ex) {
                // An exception from the comment call, or from anything outside the per-attachment
                // try, clears succeeded and skips the refresh.
                helper.WriteDebug("Can't add comment. " + ex.getMessage());
                succeeded = false;
            }

        return null;
    }

    // lets the upload listener publish progress from outside this class
    void reportProgress(int percent) {
        // publishProgress delivers the percent to onProgressUpdate on the UI thread.
        publishProgress(percent);
    }

    @Override
    protected void onPostExecute(Void value) {
        super.onPostExecute(value);
        try {
            if (succeeded) {
                new RefreshCommentsTask(f).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

                f.exitEditMode();
            }

            // The dialog closes on success and failure; the partial-upload toast can appear even
            // when the comment was posted.
            progressDialog.cancel();
            if (!noError)
                Toast.makeText(f.getActivity(), R.string.some_images_were_not_loaded, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            helper.WriteDebug("FUCK!");
        }

    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (!simpleProgress) {
            // If the dialog is no longer showing, for example after the user cancelled it, a new
            // horizontal dialog replaces it and the upload continues.
            if (!progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(f.getActivity());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.show();
            }
            progressDialog.setProgress(progress[0]);
            progressDialog.setMessage("Uploading " + String.valueOf(uploadedCount) + "/" + String.valueOf(f.selectedBucketItems.size()));
        }
    }

    @Override
    protected Void doInBackground(Object... params) {
        return uploadAttachments(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(f.getActivity());

        // Selected bucket items switch the task to a horizontal bar with a count label; otherwise
        // a plain spinner is shown and progress updates are dropped.
        if (f.selectedBucketItems != null && f.selectedBucketItems.size() > 0) {
            simpleProgress = false;
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("Uploading " + String.valueOf(uploadedCount) + "/" + String.valueOf(f.selectedBucketItems.size()));

        } else {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait...");
        }

        // The dialog is cancelable, so the user can dismiss it mid-upload; onProgressUpdate then
        // opens a new one.
        progressDialog.setOnCancelListener(new UploadCancelListener7(this));
        progressDialog.setCancelable(true);
        progressDialog.show();

        f.hideEmoji();
    }
}
