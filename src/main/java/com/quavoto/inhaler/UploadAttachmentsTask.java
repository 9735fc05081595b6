/*
 * Sends a new photo comment, or edits an existing one, together with its attachments. On the
 * worker thread each pending item becomes an attachment id string: local or captured images are
 * first posted as multipart to a wall upload server and then saved, while other supported types
 * reuse their uri. The collected ids go to createPhotoComment, or to editPhotoComment in edit
 * mode. A progress dialog opened in onPreExecute is fed by UploadProgressListener3 and closed in
 * onPostExecute, which also reloads the comments and leaves edit mode on success.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.Photo;
import com.perm.utils.Attach;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

class UploadAttachmentsTask extends AsyncTask<Object, Integer, Void> {
    final ExtendedPostFragment fragment;
    long ownerId;
    long peerId;
    String message;
    Boolean succeeded = true;
    /**
     * noAttachments stays true unless onPreExecute finds selected bucket items. While it is true,
     * progress updates are ignored and the dialog stays a spinner.
     */
    boolean noAttachments = true;
    ArrayList<String> attachmentIds = new ArrayList<String>();
    ProgressDialog progressDialog;
    /**
     * uploadCount starts at 1 so the dialog reads "Uploading 1/N" before the first image finishes,
     * and it rises after each saved image.
     */
    int uploadCount = 1;
    boolean allUploaded = true;
    String uploadUrl;
    long resultId;
    /**
     * Holds the multipart size of the image being sent, which UploadProgressListener3 divides into
     * the bytes written.
     */
    long contentLength;

    UploadAttachmentsTask(ExtendedPostFragment fragment) {
        this.fragment = fragment;
    }

    // Lets the upload progress listener publish progress from outside the task
    void publishUploadProgress(int percent) {
        // publishProgress is protected in AsyncTask, so the separate listener class reaches it
        // through this method.
        publishProgress(percent);
    }

    @Override
    protected Void doInBackground(Object... params) {
        ownerId = (Long) params[0];
        peerId = (Long) params[1];
        message = (String) params[2];
        try {
            for (int i = 0; i < fragment.pendingItems.size(); i++) {
                // Each item has its own try. A failing item is skipped and allUploaded becomes
                // false, while the other items and the message are still sent; onPostExecute
                // then warns the user.
                try {
                    if (((Attach) fragment.pendingItems.get(i)).type == Attach.TYPE_LOCAL_PHOTO || ((Attach) fragment.pendingItems.get(i)).type == Attach.LOCAL_CAPTURE) {
                        // Local images are uploaded first, then attached by their photo id
                        uploadUrl = fragment.api.photosGetWallUploadServer(ownerId);

                        HttpClient httpclient = new DefaultHttpClient();
                        boolean compress = AppPrefs.compressImages;
                        File file = null;
                        try {
                        HttpPost httppost = new HttpPost(uploadUrl);
                        ProgressMultipartEntity reqEntity = new ProgressMultipartEntity(new UploadProgressListener3(this));
                        // With AppPrefs.compressImages set, a scaled copy from scaleAndCachePhoto
                        // is uploaded instead of the original. The finally block deletes that file
                        // only when it lies under the app storage path.
                        file = new File(compress ? UploaderService.scaleAndCachePhoto(((Attach) fragment.pendingItems.get(i)).uri, 1) : ((Attach) fragment.pendingItems.get(i)).uri);
                        FileBody fb = new FileBody(file, "image/jpeg");
                        reqEntity.addPart("photo", fb);
                        contentLength = reqEntity.getContentLength();
                        httppost.setEntity(reqEntity);
                        HttpResponse response = httpclient.execute(httppost);
                        HttpEntity resEntity = response.getEntity();
                        String responseString = EntityUtils.toString(resEntity);

                        helper.WriteDebug("Response:" + responseString);
                        // The response body is wrapped in brackets and parsed as a one-element
                        // JSONArray; element 0 carries the server, hash and photo fields.
                        responseString = "[" + responseString + "]";
                        JSONArray jsonArray = new JSONArray(responseString);
                        JSONObject uploadResult = jsonArray.getJSONObject(0);
                        String server = uploadResult.getString("server");
                        String hash = uploadResult.getString("hash");
                        String photo = uploadResult.getString("photo");
                        helper.WriteDebug(server);
                        helper.WriteDebug(photo);
                        helper.WriteDebug(hash);

                        ArrayList<Photo> photos = fragment.api.saveWallPhoto(server, photo, hash, ownerId);
                        // Builds "photo" + oid + "_" + pid + ","; for example, oid 5 and pid 7 give
                        // "photo5_7,".
                        attachmentIds.add("photo" + String.valueOf(photos.get(0).oid) + "_" + String.valueOf(photos.get(0).pid) + ",");

                        uploadCount++;
                        } finally {
                        // The connections are shut down even when the upload or parsing throws,
                        // before the per-item catch marks the item failed.
                        httpclient.getConnectionManager().shutdown();
                        if (compress && file != null && file.getAbsolutePath().toLowerCase().contains(AppConfig.getStoragePath().toLowerCase())) {
                            file.delete();
                        }
                        }

                    } else if (((Attach) fragment.pendingItems.get(i)).type == Attach.TYPE_VK_DOCUMENT || ((Attach) fragment.pendingItems.get(i)).type == Attach.TYPE_VK_VIDEO) {
                        // Types 2, 3, 1 and 7 already carry their attachment string in Attach.uri
                        // and need no upload. Other types are left out.
                        attachmentIds.add(((Attach) fragment.pendingItems.get(i)).uri);

                    } else if (((Attach) fragment.pendingItems.get(i)).type == Attach.TYPE_VK_PHOTO) {
                        attachmentIds.add(((Attach) fragment.pendingItems.get(i)).uri);

                    } else if (((Attach) fragment.pendingItems.get(i)).type == Attach.TYPE_VK_AUDIO) {
                        attachmentIds.add(((Attach) fragment.pendingItems.get(i)).uri);
                    }
                } catch (Exception ex) {
                    allUploaded = false;
                }
            }

            // A failed item still reaches this call. In edit mode succeeded takes the boolean
            // returned by editPhotoComment; in create mode only an exception clears it.
            if (!fragment.isEditMode) {
                resultId = fragment.api.createPhotoComment(peerId, ownerId, message, attachmentIds, fragment.lastSeenId, null, null);
            }
            else {
                succeeded = fragment.api.editPhotoComment(ownerId, fragment.postId, message, attachmentIds, null, null);
            }
        } catch (Exception ex) {
            helper.WriteDebug("Can't send message. " + ex.getMessage());
            succeeded = false;
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // A new horizontal dialog is opened only when the current one is no longer showing. The
        // total is selectedBucketItems.size(), so uploadCount 2 with 3 items reads "Uploading
        // 2/3".
        if (!noAttachments) {
            if (!progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(fragment.getActivity());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.show();
            }
            progressDialog.setProgress(progress[0]);
            progressDialog.setMessage("Uploading " + String.valueOf(uploadCount) + "/" + String.valueOf(fragment.selectedBucketItems.size()));
        }

    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        try {
            if (succeeded) {
                // The reload starts again from offset 0 and replaces the list, so the sent or
                // edited comment appears, then the fragment leaves edit mode.
                new LoadCommentsTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                fragment.exitEditMode();
            }
            // The dialog is cancelled whatever the outcome, and the image warning appears even
            // when the comment itself was sent.
            progressDialog.cancel();
            fragment.commentsLoaded = true;
            if (!allUploaded)
                Toast.makeText(fragment.getActivity(), R.string.some_images_were_not_loaded, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            helper.WriteError("lol");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(fragment.getActivity());
        // Only selected local bucket items switch the dialog to a horizontal bar with an
        // "Uploading 1/N" message. Otherwise it is a spinner with a wait message.
        if (fragment.selectedBucketItems != null) {
            if (fragment.selectedBucketItems.size() > 0) {
                noAttachments = false;
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("Uploading " + String.valueOf(uploadCount) + "/" + String.valueOf(fragment.selectedBucketItems.size()));
            }
        }
        if (noAttachments) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait...");
        }
        progressDialog.setOnCancelListener(new UploadCancelListener3(this));
        progressDialog.setCancelable(true);

        progressDialog.show();
        fragment.hideEmojiKeyboard();
    }
}
