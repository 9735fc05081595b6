/*
 * Runs a document upload for a DocumentsFragment. onPreExecute shows a horizontal progress dialog,
 * and uploadFile does the network work on a worker thread. UploadProgressListener4 reports bytes
 * written back through postProgress to onProgressUpdate. When the upload ends, a toast reports the
 * outcome. After a success, a LoadWallTask reloads the grid unless a load is already in progress.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads the file at owner.searchQuery as a multipart POST to the URL from owner.api.docsGetUploadServer. It passes
 * the reply's "file" field to owner.api.saveDoc with the dialog texts and reports progress as a
 * percentage.
 */
class UploadDocumentTask extends AsyncTask<Void, Integer, String> {
    final DocumentsFragment owner;
    /**
     * Cleared by any exception in uploadFile, from fetching the server URL through saveDoc.
     * showUploadResult reads it.
     */
    boolean success = true;
    ProgressDialog progressDialog;
    ArrayList uploads = new ArrayList();
    /**
     * Total multipart size. UploadProgressListener4 uses it as the 100% mark.
     */
    long contentLength;
    int progress = 1;
    String uploadUrl;

    UploadDocumentTask(DocumentsFragment owner) {
        this.owner = owner;
    }

    protected String uploadFile(Void... arg) {
        HttpClient client = null;
        try {
            // For the user's own documents the server is requested with a null id. For another
            // owner the id is negated, so ownerId 123 passes -123.
            if (owner.ownerId == Account.user_id) {
                uploadUrl = owner.api.docsGetUploadServer((Long) null);
            } else {
                uploadUrl = owner.api.docsGetUploadServer(-owner.ownerId);
            }
            client = new DefaultHttpClient();
            HttpPost post = new HttpPost(uploadUrl);

            UploadProgressListener4 listener = new UploadProgressListener4(UploadDocumentTask.this);
            ProgressMultipartEntity mpEntity = new ProgressMultipartEntity(listener);
            File file = new File(owner.searchQuery);
            ContentBody cbFile = new FileBody(file, "*/*");
            mpEntity.addPart("file", cbFile);

            // Read before execute, so the progress listener already has the total when bytes start
            // going out.
            contentLength = mpEntity.getContentLength();

            post.setEntity(mpEntity);
            HttpResponse response = client.execute(post);
            HttpEntity resEntity = response.getEntity();

            byte[] responseBytes = EntityUtils.toByteArray(resEntity);
            String response_string = new String(responseBytes);

            helper.WriteError("Response:" + response_string);
            // The reply is wrapped in brackets so it parses as a one-element array. Element 0 is
            // the reply object, and its "file" string is what saveDoc takes.
            JSONArray ja = new JSONArray("[" + response_string + "]");
            JSONObject jo = ja.getJSONObject(0);
            String file_str = jo.getString("file");

            helper.WriteInfo(file_str);

            owner.api.saveDoc(file_str, owner.sourceUrl, owner.sourcePath);
        } catch (Exception ex) {
            success = false;
            helper.WriteError("Can't upload document. " + ex.getMessage());
        } finally {
            // Shuts down the connection manager whether the upload finished or threw.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        // Always returns null; the outcome is carried by success instead.
        return null;
    }

    protected void showUploadResult(String result) {
        super.onPostExecute(result);
        try{
            if(!success){
                Toast.makeText(owner.getActivity(), R.string.doc_not_uploaded, Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(owner.getActivity(), R.string.docUploaded, Toast.LENGTH_SHORT).show();
                // A reload starts only if no LoadWallTask currently has owner.isLoading set.
                if(!owner.isLoading){
                    LoadWallTask wallTask=new LoadWallTask(owner);
                    wallTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
                }
            }
            progressDialog.cancel();
        }catch(NullPointerException ex){
            helper.WriteError("Error "+ex.getMessage());
        }
    }

    protected void updateProgress(Integer... progresses) {
        // progresses[0] is the percentage from UploadProgressListener4. ProgressDialog's default
        // maximum is 100, so the two scales match.
        progressDialog.setProgress(progresses[0]);
        String uploadingString = owner.getString(R.string.uploading);
        progressDialog.setMessage(uploadingString);
    }

    // Lets the upload progress listener reach the protected publishProgress.
    void postProgress(Integer... progresses) {
        publishProgress(progresses);
    }

    @Override
    protected String doInBackground(Void... args) {
        return uploadFile(args);
    }

    @Override
    protected void onPostExecute(String result) {
        showUploadResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog=new ProgressDialog(owner.getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(owner.getActivity().getResources().getString(R.string.plasewait));
        progressDialog.setOnCancelListener(new UploadCancelListener4(UploadDocumentTask.this));
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... progresses) {
        updateProgress(progresses);
    }
}
