/*
 * Sends the composed message in the background: each path in photoPaths is uploaded to a fresh
 * upload URL, saved through the api and turned into an attachment name, then the document strings
 * are appended and one sendMessage call carries the text, the title and all attachments.
 * onPreExecute shows a progress dialog, the upload entity reports bytes through
 * UploadProgressListener6 and reportProgress, and onPostExecute shows the result and closes the
 * activity on success. Any exception stops the remaining work and marks the send as failed.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.Photo;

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

class SendMessageTask12 extends AsyncTask<Void,Integer,String> {
		SendMessageFragment fragment;
		ProgressDialog progressDialog;
		/**
		 * Cleared by any exception in the background work; finishUpload picks its toast from it.
		 */
		boolean uploadSucceeded = true;
		/**
		 * Stays true only when there are no photos; the spinner dialog then ignores progress
		 * updates.
		 */
		boolean indeterminate = true;
		/**
		 * Size of the current multipart body, set before each request so the progress listener can
		 * turn bytes into a percentage.
		 */
		long totalBytes;
		/**
		 * Photo names built from the save responses, followed by the document strings, all passed
		 * to sendMessage.
		 */
		ArrayList<String> attachmentNames = new ArrayList<String>();
		/**
		 * 1-based number of the photo being uploaded, shown as Uploading 2/3 for the second of
		 * three.
		 */
		int photoIndex = 1;	
		String uploadUrl;
		
		SendMessageTask12(SendMessageFragment sf) {
			super();
			fragment = sf;			
		}
		
	    protected String uploadInBackground(Void... params) {
	    	try {
	    		for (int a=0; a<fragment.photoPaths.size(); a++) {
					// A new upload URL is requested for each photo.
					this.uploadUrl = fragment.api.photosGetMessagesUploadServer();
					HttpClient httpClient = new DefaultHttpClient();
					try {
					HttpPost postRequest = new HttpPost(uploadUrl);
					ProgressMultipartEntity entity = new ProgressMultipartEntity(new UploadProgressListener6(this));
					File photoFile = new File(fragment.photoPaths.get(a));
					entity.addPart("photo", new FileBody(photoFile,"image/jpeg"));

					// Set before execute, because the listener divides by it while the body is
					// being written.
					totalBytes = entity.getContentLength();
					postRequest.setEntity(entity);
					HttpResponse httpResponse = httpClient.execute(postRequest);
					HttpEntity responseEntity = httpResponse.getEntity();
					String responseString = EntityUtils.toString(responseEntity);
					helper.WriteDebug("Response:" + responseString);
					// Wraps the reply in brackets so it parses as a one-element array, then reads
					// server, hash and photo from that object.
					JSONArray resp = new JSONArray("[" + responseString + "]");
					JSONObject res = resp.getJSONObject(0);
					String server = res.getString("server");
					String hash = res.getString("hash");
					String photo = res.getString("photo");
					helper.WriteError(server);
					helper.WriteError(photo);
					helper.WriteError(hash);
					ArrayList<Photo> pl = fragment.api.saveMessagesPhoto(server, photo, hash);
					// Uses the first saved photo: owner 5 and pid 7 give photo5_7 followed by a
					// comma.
					attachmentNames.add("photo"+pl.get(0).owner_id+"_"+String.valueOf(pl.get(0).pid)+",");
					} finally {
					// Releases the client's connections whether the upload succeeded or threw.
					httpClient.getConnectionManager().shutdown();
					}
					photoIndex += 1;
					
				}
				
				// Documents need no upload; their strings come after all photo names.
				attachmentNames.addAll(fragment.documentPaths);

				// Reached only after every photo upload succeeded; an earlier exception skips the
				// send.
				fragment.api.sendMessage(fragment.ownerId, 0L, fragment.messageEditText.getText().toString(), fragment.titleEditText.getText().toString(), null, attachmentNames, null, null, null, null, null);
			} catch (Exception e) {
				uploadSucceeded = false;
				helper.WriteDebug("Can't send message. "+ e.getMessage());
	    	}	    	
	    	return null;
	    }
	    
	    protected void finishUpload(String result) {
	    	super.onPostExecute(result);
	    	if (!uploadSucceeded) {
	    		Toast.makeText(fragment.getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
	    	}
	    	else {
	    		Toast.makeText(fragment.getActivity(), R.string.messagesent, Toast.LENGTH_SHORT).show();
	    		// On success the whole activity finishes, closing this screen.
	    		fragment.getActivity().finish();
	    	}
	    	// The dialog is closed on both paths.
	    	progressDialog.cancel();
	    }
	    
	    protected void updateProgress(Integer progress) {
	    	// A spinner dialog has no bar, so updates are dropped.
	    	if (!indeterminate) {
	    		progressDialog.setProgress(progress);
	    		progressDialog.setMessage("Uploading "+String.valueOf(photoIndex)+"/"+String.valueOf(fragment.photoPaths.size()));
	    	}
	    }
	    
	    // lets the upload listener reach the protected publishProgress
	    void reportProgress(Integer... values) {
	    	publishProgress(values);
	    }
	    
	    @Override
	    protected String doInBackground(Void... params) {
	    	return uploadInBackground(params);
	    }
	    
	    @Override
	    protected void onPostExecute(String result) {
	    	finishUpload(result);
	    }
	    
	    @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(fragment.getActivity());
              // A determinate bar is used only when there are photos, since progress comes only
              // from photo uploads.
              if (fragment.photoPaths.size() > 0) {
            	  indeterminate = false;
                  progressDialog.setProgressStyle(progressDialog.STYLE_HORIZONTAL);
            	  progressDialog.setMessage("Uploading "+String.valueOf(photoIndex)+"/"+String.valueOf(fragment.photoPaths.size()));
              } else {
            	  progressDialog.setProgressStyle(progressDialog.STYLE_SPINNER);
            	  progressDialog.setMessage(fragment.getActivity().getResources().getString(R.string.plasewait));
              }	
              // Cancelling the dialog, for example with back, cancels the task through
              // UploadCancelListener5.
              progressDialog.setOnCancelListener(new UploadCancelListener5(this));
              progressDialog.setCancelable(true);
            progressDialog.show();
        }
        
        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Only the first value is used, because the listener publishes a single percentage.
            updateProgress(progress[0]);
        }
	}
