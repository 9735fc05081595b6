/*
 * Uploads every photo in fragment.adapter one at a time in the background: it asks the API for an
 * upload URL, posts each file as multipart, parses the reply and saves the photo through
 * photosSave, collecting a name per saved photo. The progress dialog made in onPreExecute is
 * shared with UploadProgressListener2, which feeds percentages back through publishUploadProgress,
 * and with UploadCancelListener2, which cancels the task when the dialog is cancelled. The first
 * failure stops the loop, sets failed and leads to an error toast; success finishes the activity
 * with RESULT_OK.
 */
package com.quavoto.inhaler;

import android.app.Activity;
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

class PhotoUploadTask2 extends AsyncTask<Void, Integer, String> {
		PhotoUploadFragment fragment;
		boolean failed;
		String uploadUrl;
		long contentLength;
		ArrayList uploadedNames;
		boolean dismissed;

		String uploadPhotos(Void... v) {
			try {
				// One upload URL is fetched for the album and group and reused for every file.
				uploadUrl = fragment.api.photosGetUploadServer(fragment.albumId, fragment.groupId);

				for (int i = 0; i < fragment.adapter.getCount(); i++) {
					// A fresh client per file, shut down in the finally block so its connections
					// close even when the request or parsing throws.
					HttpClient httpClient = new DefaultHttpClient();
					try {
					HttpPost postRequest = new HttpPost(uploadUrl);
					ProgressMultipartEntity reqEntity = new ProgressMultipartEntity(new UploadProgressListener2(this));
					File file = new File(fragment.adapter.getItem(i).src);

					FileBody bin = new FileBody(file, "image/jpeg");
					reqEntity.addPart("file1", bin);
					// Stored before sending because UploadProgressListener2 divides written bytes
					// by it to get the percentage.
					contentLength = reqEntity.getContentLength();
					postRequest.setEntity(reqEntity);
					HttpResponse response = httpClient.execute(postRequest);
					HttpEntity resEntity = response.getEntity();
					String hash;
					String photoLists;
					String responseStr = EntityUtils.toString(resEntity);
					helper.WriteDebug("Response:" + responseStr);
					// Wrapping the body in brackets lets JSONArray parse a single-object reply; a
					// missing server, hash, photos_list or aid key throws and fails the whole
					// upload.
					JSONArray ja = new JSONArray("[" + responseStr + "]");
					JSONObject jo = ja.getJSONObject(0);
					String server = jo.getString("server");
					hash = jo.getString("hash");
					photoLists = jo.getString("photos_list");
					Long aid = jo.getLong("aid");
					String caption = fragment.adapter.getItem(i).phototext.toString();
					helper.WriteInfo(server);
					helper.WriteInfo(photoLists);
					helper.WriteInfo(hash);
					ArrayList<Photo> temp = fragment.api.photosSave(server, photoLists, aid, fragment.groupId, hash, caption);
					// Only the first returned Photo is recorded, as "photo<owner_id>_<pid>,", e.g. owner_id=12,
					// pid=345 gives "photo12_345,".
					uploadedNames.add("photo" + temp.get(0).owner_id + "_" + String.valueOf(temp.get(0).pid) + ",");
					// Counts finished files and feeds the Uploading n/total message.
					fragment.currentIndex++;
					} finally {
						httpClient.getConnectionManager().shutdown();
					}
				}
			} catch (Exception e) {
				failed = true;
				helper.WriteDebug("Can't upload photo. " + e.getMessage());
			}
			return null;
		}

		void onUploadDone(String v) {
			super.onPostExecute(v);
			if (failed) {
				Toast.makeText(fragment.getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(fragment.getActivity(), R.string.done, Toast.LENGTH_SHORT).show();
				fragment.getActivity().setResult(Activity.RESULT_OK);
				fragment.getActivity().finish();
			}
			fragment.progressDialog.cancel();
		}

		void updateProgress(Integer... progress) {
			// Updates stop once dismissed is true; onPreExecute resets it to false.
			if (!dismissed) {
				fragment.progressDialog.setProgress(progress[0]);
				fragment.progressDialog.setMessage("Uploading " + String.valueOf(fragment.currentIndex) + "/" + String.valueOf(fragment.adapter.getCount()));
			}
		}

		// Lets the upload listener report progress through the protected publishProgress
		void publishUploadProgress(Integer... values) {
			publishProgress(values);
		}

		@Override
		protected String doInBackground(Void... params) {
			return uploadPhotos(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onUploadDone(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			fragment.progressDialog = new ProgressDialog(fragment.getActivity());
			dismissed = false;
			fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			fragment.progressDialog.setMessage("Uploading " + String.valueOf(fragment.currentIndex) + "/" + String.valueOf(fragment.adapter.getCount()));
			fragment.progressDialog.setOnCancelListener(new UploadCancelListener2(PhotoUploadTask2.this));
			fragment.progressDialog.setCancelable(true);
			fragment.progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			updateProgress(values);
		}

	}
