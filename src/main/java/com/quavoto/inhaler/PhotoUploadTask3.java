/*
 * Sends a topic comment with its attachments. onPreExecute shows a progress dialog; the background
 * step uploads each local photo to a wall upload server, collects attachment ids, then creates or
 * edits the comment; onPostExecute reloads the comment page. Upload progress flows from the
 * multipart entity through UploadProgressListener7 into reportProgress and onProgressUpdate. The
 * outcome lives in shared fields (success, apiFailed, apiError, noErrors) that the background step
 * sets and the UI-thread completion reads. The params must be a Boolean followed by two Strings.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.Photo;
import com.perm.utils.Attach;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PhotoUploadTask3 extends AsyncTask 
{
    final TopicFragment owner;
    /**
     * Starts at 1 so the message counts the file now uploading, e.g. "1/3" before the first
     * finishes; it rises only after a photo is saved.
     */
    int uploadedCount = 1;
    String uploadUrl;
    /**
     * Cleared when any single attachment fails; the loop still goes on to the next attachment.
     */
    boolean noErrors = true;
    /**
     * Content length of the current photo's multipart body, used by the progress listener as the
     * denominator; it is reset for each photo.
     */
    long totalBytes;
    /**
     * Set only when the API throws KException, then handed to showCaptchaDialog on completion.
     */
    com.perm.kate.api.KException apiError;

	PhotoUploadTask3(TopicFragment topicFragment)
	{
		owner = topicFragment;
	}

	
	
    /**
     * Created in onPreExecute and cancelled in finishUpload; updateProgress replaces it if it is
     * no longer showing.
     */
    ProgressDialog progressDialog;
    /**
     * Stays true, meaning spinner and no per-item progress, unless selectedBucketItems is
     * non-empty when the task starts.
     */
    boolean silent= true;
    /**
     * Holds "photoOID_PID," strings for uploaded photos and the uri strings of already-remote
     * attachments, in attachList order.
     */
    ArrayList attachmentIds= new ArrayList();
    /**
     * Starts true; in edit mode the API's return value overwrites it, and any exception caught by
     * the outer block sets it false.
     */
    boolean success=true;
    boolean apiFailed=false;
    boolean fromGroup;
    long topicId;
    String message;
    

    /**
     * Reads params[0] as fromGroup, params[1] as the photo attachment string and params[2] as the
     * post attachment string; both strings go unchanged to the create or edit call.
     */
    protected Void uploadAll(Object... params) {
		message = owner.commentEdit.getText().toString();
        
        fromGroup = (Boolean) params[0];
        String photoAttachmentString = (String) params[1];
        String postAttachmentString = (String) params[2];

        try {
            if (true)
            {
	            // Each attachment has its own try, so one failed photo only clears noErrors and
	            // the rest still upload.
	            for (int i=0; i<owner.attachList.size(); i++)
	            {
		        	try{
			            // Values 0 and 6 are uploaded as files; 1, 2, 3 and 7 pass their uri value
			            // through unchanged; any other value is dropped.
			            if (((Attach) owner.attachList.get(i)).type==Attach.TYPE_LOCAL_PHOTO || ((Attach) owner.attachList.get(i)).type==Attach.LOCAL_CAPTURE) {
			            	// A fresh upload server URL is requested for every photo.
			            	uploadUrl = owner.apiClient.photosGetWallUploadServer(owner.groupId);
			            	HttpClient httpclient = new DefaultHttpClient();
			          		// When compression is on, a scaled cached copy is uploaded and deleted
			          		// in the finally; otherwise the original file at the uri is sent and
			          		// kept.
			          		boolean useJpgQuality = AppPrefs.compressImages;
			          		File fileToUpload = null;
			          		try {
			          		HttpPost httppost = new HttpPost(uploadUrl);
			         
			          		ProgressMultipartEntity multipartEntity = new ProgressMultipartEntity(new UploadProgressListener7(this));
			         
			          		fileToUpload = new File(useJpgQuality ? UploaderService.scaleAndCachePhoto(((Attach) owner.attachList.get(i)).uri, 1) : ((Attach) owner.attachList.get(i)).uri);
			          		FileBody fileBody = new FileBody(fileToUpload, "image/jpeg");
			          		multipartEntity.addPart("photo", fileBody);
			         
			          		// Set before execute so the progress listener already has the total
			          		// when bytes start being written.
			          		totalBytes = multipartEntity.getContentLength();
			         
			          		// Sending request
			          		httppost.setEntity(multipartEntity);
			          		HttpResponse response = httpclient.execute(httppost);
			         
			          		// Getting result
			          		String responseBody = EntityUtils.toString(response.getEntity());
			          		helper.WriteDebug("Response:" + responseBody);
			         
			          		// Wrapping the body in brackets makes it a one-element JSON array,
			          		// whose first object holds server, hash and photo.
			          		JSONArray json = new JSONArray("[" + responseBody + "]"); 
			          		JSONObject uploadResult = json.getJSONObject(0);
				        	String serv = uploadResult.getString("server");
				        	String hash = uploadResult.getString("hash");
				        	String photo = uploadResult.getString("photo");
				        	helper.WriteError(serv);
				        	helper.WriteError(photo);
				        	helper.WriteError(hash);
				        	
				        	ArrayList<Photo> al;
				        	// Registers the uploaded file with the API; only the first returned
				        	// photo is used for the attachment id.
				        	al=owner.apiClient.saveWallPhoto(serv, photo, hash, owner.groupId);
				        	
				        	// Built from the first saved photo, e.g. oid=5 and pid=77 give
				        	// "photo5_77,".
				        	attachmentIds.add("photo"+String.valueOf(al.get(0).oid)+"_"+String.valueOf(al.get(0).pid)+",");
				        	
				        	uploadedCount++;
			          		} finally {
				        	// In the finally so each per-photo client is released even when the
				        	// upload or parsing throws.
				        	httpclient.getConnectionManager().shutdown();
				            if (useJpgQuality && fileToUpload != null)
				                fileToUpload.delete();
			          		}
			            } 
			            else if(
			            		((Attach) owner.attachList.get(i)).type==Attach.TYPE_VK_DOCUMENT ||
				            		((Attach) owner.attachList.get(i)).type==Attach.TYPE_VK_VIDEO ||
			            		 ((Attach) owner.attachList.get(i)).type==Attach.TYPE_VK_PHOTO ||
				            		 ((Attach) owner.attachList.get(i)).type==Attach.TYPE_VK_AUDIO)
			            {
			            	attachmentIds.add(((Attach) owner.attachList.get(i)).uri);
			            }
		            }
		            catch(Exception err){
		            	noErrors=false;
		            }
	            
	            }
	            
	            // Runs even when noErrors is false, so the message goes out with the attachments
	            // that succeeded, and finishUpload warns the user.
	            if (!owner.editMode)
				{
					topicId = owner.apiClient.createGroupTopicComment(owner.groupId, owner.topicId, message, attachmentIds, fromGroup, postAttachmentString, photoAttachmentString);
				}
				else
				{
					success = owner.apiClient.editGroupTopicComment(owner.groupId, owner.topicId, owner.postId, message, attachmentIds, fromGroup, postAttachmentString, photoAttachmentString);
				}
            }
            
            
        }
        catch (NullPointerException ne)
        {
        	success=false;
        	helper.WriteDebug("Can't create topic. "+ne.getMessage());
        }
        catch (com.perm.kate.api.KException ex) {
        	success=false;
        	apiFailed=true;
        	apiError = ex;
        	ex.printStackTrace();
        } 
        catch (MalformedURLException e) {
        	e.printStackTrace();
        	success=false;
		} catch (JSONException e) {
			e.printStackTrace();
			success=false;
		} catch (IOException e) {
			e.printStackTrace();
			success=false;
		}
        // Returns null on every normal path; the outcome is read from the fields instead.
        return null;
    }
    
    /**
     * UI-thread completion. On success it makes sure the comment list has an adapter and, after a
     * new post, bumps totalCount. It then reloads the last page after a new post, or the current page after an
     * edit. Any exception in here is swallowed.
     */
    protected void finishUpload(Void result)
    {
    	super.onPostExecute(result);
        	try {
        		if (success)
	           	 {
        			if (owner.commentAdapter == null)
        			{
        				owner.commentAdapter = new PostCommentAdapter(owner.getActivity(), new ArrayList<>());
        				owner.postList.setAdapter(owner.commentAdapter);
        			}
        			if (!owner.editMode)
        			{
        				owner.totalCount++;
        				owner.goToLastPage();
        			}
        			else
        			{
        				owner.goToPage(owner.currentPage);
        			}
	        		owner.exitEditMode();
	        	}
	        	
	        	if (apiFailed)
	            	owner.showCaptchaDialog(apiError, fromGroup);
	        	// The dialog is cancelled whether or not the send succeeded; the partial-failure
	        	// toast follows it.
	        	progressDialog.cancel();
	        	if (!noErrors)
	        		Toast.makeText(owner.getActivity(), R.string.some_images_were_not_loaded, Toast.LENGTH_SHORT).show();
	        	
        	} catch(Exception err)
    		{
    		}
        
    }
    
    /**
     * Only in non-silent mode: reopens the dialog if the user dismissed it, sets the bar to the
     * percent in itemNumber[0] (e.g. 25) and refreshes the "k/n" count.
     */
    protected void updateProgress(Integer... itemNumber)
    {
    	if (!silent)
    	{
	        if (!progressDialog.isShowing())
	        {
	        	progressDialog = new ProgressDialog(owner.getActivity());
		        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        	progressDialog.show();
	        }
	        progressDialog.setProgress(itemNumber[0]);
	        progressDialog.setMessage("Uploading " +String.valueOf(uploadedCount)+"/"+String.valueOf(owner.selectedBucketItems.size()));
    	}
    }

    // lets the upload listener report progress from outside the task
    void reportProgress(Integer... values) {
        // The values are delivered to onProgressUpdate on the UI thread.
        publishProgress(values);
    }

	/**
	 * These raw AsyncTask overrides only forward to the typed methods, casting params and results.
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		return uploadAll(params);
	}

    @Override
	protected void onPostExecute(Object result) {
		finishUpload((Void)result);
	}



	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(owner.getActivity());
		// A non-empty selection gets a horizontal bar with a count, e.g. "1/3" for three items;
		// otherwise a spinner with a wait message.
		if (owner.selectedBucketItems != null && owner.selectedBucketItems.size() > 0)
		{
			silent=false;
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        	progressDialog.setMessage(owner.getString(R.string.uploading) + String.valueOf(uploadedCount)+"/"+String.valueOf(owner.selectedBucketItems.size()));
		}else
		{
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Please wait...");
		}
		

        progressDialog.setOnCancelListener(new UploadCancelListener6(this));
        // Cancelling only closes the dialog, since UploadCancelListener6 does nothing, so the
        // upload keeps running.
        progressDialog.setCancelable(true);
        progressDialog.show();
        owner.hideEmojiKeyboard();
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		updateProgress((Integer[])values);
	}

}
