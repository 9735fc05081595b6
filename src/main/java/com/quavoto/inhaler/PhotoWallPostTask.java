/*
 * Posts to a wall in the background. Each local photo attachment is uploaded by multipart POST to
 * a freshly requested upload server and then saved, other attachments pass their ids through, and
 * a poll is created or diffed against its original and edited. A wall post is then created or
 * edited with the collected ids. The constructor reads all settings from the intent, and
 * onPreExecute then counts the task in the service, reserves a notification id and builds the Api
 * that doInBackground needs. Upload bytes flow through UploadProgressListener to
 * publishUploadProgress and updateProgress, and onPostExecute reports the outcome, broadcasts on
 * success and lets the service stop when idle.
 */
package com.quavoto.inhaler;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.perm.kate.api.Photo;
import com.perm.kate.api.VkPoll;
import com.perm.kate.api.VkPollAnswer;
import com.perm.kate.api.Api;
import com.perm.utils.Attach;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

class PhotoWallPostTask extends AsyncTask {
	Api vkApi;
	final UploaderService service;
	Long ownerId;
	/**
	 * Starting values that mean "unset". The delayed-publish check in uploadAttachments treats a
	 * negative hour, minute or month, or a non-positive day or year, as unset.
	 */
	int pubHour = -1;
	int pubMinute = -1;
	int pubDay = 0;
	int pubMonth = -1;
	int pubYear = 0;
	
	boolean publishDelayed;
	/**
	 * Content length of the multipart request for the photo currently being uploaded.
	 */
	long totalBytes;
	/**
	 * Sent back as the "random_key" extra of the update-UI broadcast after a successful post.
	 */
	int randomKey;
	boolean onlyForFriends = false;
	boolean fromGroup = false;
	boolean signed = false;
	boolean editMode = false;
	/**
	 * The post to edit in edit mode; otherwise passed as the last argument of createWallPost.
	 */
	long postId;
	
	boolean suggested = false;

	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;
	int notificationId;
	
	String text;

	boolean success = true;
	/**
	 * Attachment id strings in the order of attaches, handed to the wall-post call.
	 */
	ArrayList attachmentIds = new ArrayList();
	int uploadedCount=1;

	/**
	 * Cleared when any single attachment throws; the loop still goes on to the remaining
	 * attachments and the post is still made.
	 */
	boolean allImagesLoaded=true;
	boolean showProgress = false; // set when buckets were selected


    ArrayList selectedBuckets = new ArrayList();
    
    ArrayList attaches = new ArrayList();
 	  
 	  
    Long ownerPostId;

    String uploadUrl;
    
    /**
     * poll is the version the user submitted; originalPoll is the version before editing, used to
     * work out what changed.
     */
    VkPoll poll;
    VkPoll originalPoll;

    
    /**
     * getExtras() must be non-null. Poll answers arrive as their own lists and are attached to
     * poll.answers and originalPoll.answers here.
     */
    public PhotoWallPostTask(UploaderService service, Intent intent) {
    	this.service = service;
        this.ownerId = intent.getExtras().getLong("owner_id");
        selectedBuckets = intent.getExtras().getParcelableArrayList("selected_buckets");
        attaches = intent.getExtras().getParcelableArrayList("attaches");
        
        poll = intent.getExtras().getParcelable("poll");
        if (poll != null) {
            poll.answers = intent.getExtras().getParcelableArrayList("poll_answers");
        }
        originalPoll = intent.getParcelableExtra("original_poll");
        if (originalPoll != null) {
        	originalPoll.answers = intent.getParcelableArrayListExtra("original_poll_answers");
        }

        this.pubHour = intent.getExtras().getInt("pubHour");
        this.pubMinute = intent.getExtras().getInt("pubMinute");
        this.pubDay = intent.getExtras().getInt("pubDay");
        this.pubMonth = intent.getExtras().getInt("pubMonth");
        this.pubYear = intent.getExtras().getInt("pubYear");
        this.publishDelayed = intent.getExtras().getBoolean("pubDelay");
        this.onlyForFriends = intent.getExtras().getBoolean("onlyForFriends", false);
        this.fromGroup = intent.getExtras().getBoolean("fromGroup", false);
        this.signed = intent.getExtras().getBoolean("signature", false);
        this.text = intent.getExtras().getString("text");
        this.randomKey = intent.getExtras().getInt("random_key");
        this.editMode = intent.getBooleanExtra("edit", false);
        this.postId = intent.getLongExtra("post_id", 0);
        this.suggested = intent.getBooleanExtra("suggested", false);
        
       // The progress notification is used only when selectedBuckets is non-null and non-empty;
       // every notification call in this class is guarded by this flag.
       if (selectedBuckets != null && selectedBuckets.size() > 0)
       {
    	  showProgress = true;
       }
	}

	  /**
	   * Runs on the worker thread and always returns null. Per-attachment failures are caught
	   * inside the loop, while failures in building params or in the post call itself reach the
	   * outer catch and clear success.
	   */
	  protected String uploadAttachments(Object... vals) {
		  try
		  {
			  
			  for (int i = 0; i < attaches.size(); i++)
			  {
				  try
				  {

					  // attachment types 0 and 6 are local photos that have to be uploaded
					  if (((Attach)attaches.get(i)).type == 0
							  || ((Attach)attaches.get(i)).type == 6)
					  {
	                     // A new upload server URL is requested for every photo rather than once
	                     // per task.
	                     uploadUrl =  vkApi.photosGetWallUploadServer(ownerId);

	                     HttpClient httpclient = new DefaultHttpClient();
	                     File file=null;
	                     try
	                     {

	                  		// ATTACHMENTS - PHOTOS
	                     HttpPost httppost = new HttpPost(uploadUrl);

                         // Holds the listener's next 10% threshold; a fresh array per photo makes
                         // each upload's progress start again from 0.
                         int[] progressHolder = new int[] { 0 };
	                     ProgressMultipartEntity reqEntity = new ProgressMultipartEntity(new UploadProgressListener(this, progressHolder));
	                     
	                     
						  // With compression on, a scaled copy is cached and uploaded, and the
						  // finally block deletes it afterwards if it lies under the app storage
						  // path.
						  if (AppPrefs.compressImages)
						 {
    						 file = new File(UploaderService.scaleAndCachePhoto(((Attach)attaches.get(i)).uri, 1));

							 reqEntity.addPart("photo", new FileBody(file, "image/jpeg"));

	                     }
						 else
                         {
    						 file = new File(((Attach)attaches.get(i)).uri);
							 reqEntity.addPart("photo", new FileBody(file, "image/jpeg"));

    					 }
	                     totalBytes = reqEntity.getContentLength();
    					 httppost.setEntity(reqEntity);
   
	                     HttpResponse response = httpclient.execute(httppost);
	                     HttpEntity resEntity = response.getEntity();
	                     String responseString = EntityUtils.toString(resEntity);
	                     
	                     helper.WriteDebug("Response:" + responseString);
	                     // The response is wrapped in brackets so it parses as a one-element
	                     // JSONArray, whose first object supplies server, hash and photo for
	                     // saveWallPhoto.
	                     JSONArray jsonArr= new JSONArray("[" + responseString + "]");
	                   	String server = jsonArr.getJSONObject(0).getString("server");
	             		String hash = jsonArr.getJSONObject(0).getString("hash");
	             		String photos = jsonArr.getJSONObject(0).getString("photo");
	                 	
	                 	helper.WriteDebug(server);
	                 	helper.WriteDebug(photos);
	                 	helper.WriteDebug(hash);
	                      	
	                 	ArrayList savedPhotos = vkApi.saveWallPhoto(server, photos, hash, ownerId);
	                 	// Only the first saved photo is used; its owner and photo ids form the
	                 	// attachment id.
	                 	attachmentIds.add("photo" + ((Photo) savedPhotos.get(0)).oid + "_" + ((Photo) savedPhotos.get(0)).pid + ",");


						 uploadedCount++;
						 }
						 finally
						 {
						 // Shut down per photo in finally, so connections are released even when
						 // the upload or save throws.
						 httpclient.getConnectionManager().shutdown();

						 // delete temporary file, also when the upload or save failed
						 if (AppPrefs.compressImages && file != null && file.getAbsolutePath().toLowerCase().contains((AppConfig.getStoragePath().toLowerCase())))
						 {
							 file.delete();
						 }
						 }
						

	        				
					  }
					  else if (((Attach)attaches.get(i)).type == 2
							  || ((Attach)attaches.get(i)).type == 8
							  || ((Attach)attaches.get(i)).type == 3
							  || ((Attach)attaches.get(i)).type == 1
							  || ((Attach)attaches.get(i)).type == 7) // these carry their attachment id already
					  {
						  attachmentIds.add(((Attach)attaches.get(i)).uri);
					  }
					  else if (((Attach)attaches.get(i)).type == 5) { // poll
						  // An id of 0 marks a poll that does not exist yet; it is created and
						  // attached by its returned owner and id.
						  if (poll.id == 0) {// new poll
		                      VkPoll p = vkApi.createPoll(poll.question, poll.anonymous, ownerId.longValue(), poll.answers, null);
		                      attachmentIds.add("poll" + String.valueOf(p.owner_id) + "_" + String.valueOf(p.id));
						  }
						  else {// edited poll
							  // With a non-zero id but no originalPoll, nothing is attached for
							  // this poll.
							  if (originalPoll != null) {
						            Map<Long, String> edited = new HashMap(); //Add them in arrays and edit if original poll != this
						            ArrayList<String> created = new ArrayList<String>();
						            ArrayList<Long> removed = new ArrayList<Long>();

									// Set when the question text changed, so editPoll runs even if
									// no answer changed.
									boolean wasAdded = false;

						            if (!TextUtils.equals(poll.question, originalPoll.question)) {
						                wasAdded = true;
						            }
									
						            // Answers with id == 0 go to created. Other answers are matched
						            // to an original answer by id, and go to edited when text differs.
						            // For example, original {1,2} and new {1, 0:"C"} give created
						            // ["C"] and removed [2].
						            for (int j = 0; j < poll.answers.size(); j++) {
						                VkPollAnswer pa = (VkPollAnswer) poll.answers.get(j);
						                if (pa.id == 0)
						                {
						                    created.add(pa.text);
						                }
						                else
						                {
						                    for (int k = 0; k < originalPoll.answers.size(); k++) {
						                        VkPollAnswer opa = (VkPollAnswer) originalPoll.answers.get(k);
						                        // Answers are matched by id, and only those whose
						                        // text differs are sent as edited; unchanged answers
						                        // are left out.
						                        if (pa.id == opa.id && !TextUtils.equals(pa.text, opa.text))
						                        {
						                            edited.put(pa.id, pa.text); //Add this one as edited
						                        }
						                    }
						                }
						            }
						            
						            // collect answers that are missing from the edited poll
						            for (int j = 0; j < originalPoll.answers.size(); j++) {
						                VkPollAnswer opa = (VkPollAnswer) originalPoll.answers.get(j);
						                boolean found = false;
										helper.WriteDebug("ORIGINAL " + opa.text);
						                for (int k = 0; k < poll.answers.size(); k++) {
											helper.WriteDebug(((VkPollAnswer) poll.answers.get(k)).text);
						                    if (opa.id == ((VkPollAnswer) poll.answers.get(k)).id) {
						                        found = true;
											}
						                }

						                if (!found) {
						                    removed.add(opa.id);
						                }
						            }
						            
						            if (removed.size() > 0) {
										helper.WriteDebug("REMOVED");
									}

						            // editPoll is called only when something differs. The poll is
						            // attached by the original owner and id either way.
						            if (wasAdded || edited.size() > 0 || created.size() > 0 || removed.size() > 0) {
						                vkApi.editPoll(originalPoll.owner_id, originalPoll.id, poll.question, created, edited, removed);
						            }
									attachmentIds.add("poll" + String.valueOf(originalPoll.owner_id) + "_" + String.valueOf(originalPoll.id));
								}
							}
						  }
					  }
					  catch (Exception ex)
					  {
						  // A failed attachment is skipped and only recorded here; it does not
						  // stop the other attachments.
						  allImagesLoaded = false;
					  }
					  
					  
			 } 
			  
	      Bundle params = new Bundle();
		  
	      params.putBoolean("only_friends", onlyForFriends);
	      params.putBoolean("from_group", fromGroup);
	      params.putBoolean("signed", signed);
	      
          // Delayed publishing needs the flag and every date part set. pubMonth may be 0 and is
          // passed to helper.componentTimeToTimestamp unchanged.
          if ( publishDelayed && this.pubDay > 0 && this.pubMonth >= 0 && this.pubMinute >= 0 && this.pubHour >= 0 && this.pubYear > 0)
          {
             	long delayedDate = helper.componentTimeToTimestamp(this.pubYear, this.pubMonth, this.pubDay, this.pubHour, this.pubMinute);
             	params.putLong("publish_date", delayedDate);
	      }

          // A suggested post, even in edit mode, goes through createWallPost with postId as its
          // final argument.
          if (editMode && !suggested){
        	  ownerPostId = vkApi.editWallPost(ownerId.longValue(), postId, text, attachmentIds, params, null, null, null);
          }
          else {
        	  ownerPostId = vkApi.createWallPost(ownerId.longValue(), text, attachmentIds, params, null, null, Long.valueOf(postId));
          }
	      
		  }
		  catch (Exception ce)
		  {
			  success = false;
        		helper.WriteDebug("Can't add wall post. " + ce.getMessage());
		  }
		  
		  
		  
	    return null;
	  }
	  
	  

	  
	  /**
	   * Runs on the main thread with doInBackground's null result. The decrement and stopIfIdle at
	   * the end run on every path, balancing the increment in onPreExecute.
	   */
	  protected void onUploadFinished(String s) {
		  super.onPostExecute(s);
		
		  if (showProgress) {
     	    // The progress notification is cancelled first; when images failed, the warning is
     	    // then posted again under the same id.
     	    notificationManager.cancel(notificationId);
		  }
		  if (allImagesLoaded == false)
		  {
			  Toast.makeText(service.context, R.string.some_images_were_not_loaded, Toast.LENGTH_SHORT).show();
			  
			  if (showProgress) {
			    notificationBuilder.setContentText(service.context.getString(R.string.some_images_were_not_loaded))
				.setProgress(0,0,false)
				.setSmallIcon(R.drawable.ic_stat_navigation_accept)
			    .setTicker(service.context.getString(R.string.uploading_complete));
				notificationManager.notify(notificationId, notificationBuilder.build());			
			  }
		  }
		  
		  if (success == false)
		  {
	          Toast.makeText(service.context, R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
		  }
		  else
		  {
						
	          Toast.makeText(service.context, R.string.postaddedsuccess, Toast.LENGTH_SHORT).show();
	          Intent serviceIntent = new Intent("com.quavoto.inhaler.uploadservice.updateui");	    	  
	          serviceIntent.putExtra("random_key", randomKey);
	       	  service.sendBroadcast(serviceIntent);
		  }
		  
		  service.activeTaskCount--;
      	  service.stopIfIdle();

	  }
	  
	  protected void updateProgress(Integer... progress) {
		  if (showProgress) {
            	   // progress[0] is the percentage from UploadProgressListener; the text shows
            	   // uploadedCount over the number of selected buckets.
            	   notificationBuilder.setProgress(100, progress[0], false)
		              .setContentText(service.context.getString(R.string.uploading) + " " + String.valueOf(uploadedCount) + "/" + String.valueOf(selectedBuckets.size()));
		            notificationManager.notify(notificationId, notificationBuilder.build());
		  }
	   }

	  // publishProgress is protected in AsyncTask, so the upload listener goes through here
	  void publishUploadProgress(Integer... progress) {
		  publishProgress(progress);
	  }

	@Override
	protected Object doInBackground(Object[] params) {
		// Delegates to uploadAttachments, whose result is always null.
		return uploadAttachments(params);
	}

	  @Override
	  protected void onPostExecute(Object s)
	  {
		  onUploadFinished((String)s);
	  }
	  
	  
	  @Override
	  protected void onPreExecute() {

	    super.onPreExecute();

	    // The increment is paired with the decrement in onUploadFinished, and each task takes its
	    // own notification id so concurrent tasks do not overwrite each other's notification.
	    service.activeTaskCount++;
	    notificationId = service.nextNotificationId;
	    service.nextNotificationId++;


        // Built here on the main thread before doInBackground starts, because uploadAttachments
        // calls vkApi throughout.
        vkApi = new Api(Account.access_token, Const.API_ID, service.context);
 		
        if (showProgress) {

		       notificationManager = (NotificationManager) service.context.getSystemService(Context.NOTIFICATION_SERVICE);
		       notificationBuilder = new NotificationCompat.Builder(service.context);
		
		       notificationBuilder.setTicker(service.context.getString(R.string.photo_uploading));
		       notificationBuilder.setContentTitle(service.context.getString(R.string.photo_uploading)).setSmallIcon(R.drawable.ic_stat_av_upload);
		       notificationBuilder.setProgress(100, 0, false);

		       notificationManager.notify(notificationId, notificationBuilder.build());
		    
        }

	  }

	@Override
	protected void onProgressUpdate(Object[] values)
	{
		// values is the Integer array passed through publishUploadProgress.
		updateProgress((Integer[])values);
	}
	 
	}
