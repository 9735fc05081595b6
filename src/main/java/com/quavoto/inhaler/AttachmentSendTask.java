/*
 * Uploads a message's local photos, then sends the message with all of its attachment ids, keeping
 * the conversation list and an upload notification in step. onPreExecute counts local photos,
 * posts a notification in the cases noted below and raises messageCount. doInBackground passes
 * optional captcha values to sendMessage, which runs wholly on the worker thread. sendMessage ends
 * with publishProgress(-1): onProgressUpdate treats -1 as completion on the UI thread, and any
 * other value only moves the notification bar. The outcome fields written in the background are
 * read in that -1 branch.
 */
package com.quavoto.inhaler;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.perm.kate.api.Photo;
import com.perm.utils.Attach;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AttachmentSendTask extends AsyncTask<Object, Integer, String>{
	final ConversationFragment chatFragment;	
	ArrayList<Attach> attachments = new ArrayList<Attach>();
	com.perm.kate.api.Message message;
	
	
	String text;
	
	/**
	 * Cleared by any caught send failure; the -1 branch reads it to choose between saving the
	 * message as unsent and marking it sent.
	 */
	boolean sendSucceeded = true;
	
	/**
	 * Id returned by api.sendMessage; on success it is written to message.mid and, with
	 * replaceExisting, compared against adapter items.
	 */
	long messageId;
	
	String uploadingLabel;
	boolean silent = true;
	
	/**
	 * Filled in attachment order and passed whole to api.sendMessage; an attachment that fails
	 * simply leaves no entry.
	 */
	ArrayList<String> attachmentIds = new ArrayList<String>();
	NotificationCompat.Builder notificationBuilder; 
	NotificationManager notificationManager;
	int notificationId;
	
	/**
	 * Starts at 1 and rises after each successful upload, so with two photos the notification
	 * reads 1/2 during the first upload and 2/2 during the second.
	 */
	int uploadedCount = 1;
	/**
	 * Set false when any single attachment throws; the message is still sent with the ids that
	 * succeeded, and a toast reports the loss.
	 */
	boolean allImagesLoaded = true;
	
	boolean hasApiError = false;
	com.perm.kate.api.KException sendError;
	
	/**
	 * Number of local photos counted in onPreExecute; it is the second number in the
	 * notification's x/y text.
	 */
	int photoCount = 0;
	
	/**
	 * When true, a successful send first looks for an adapter item that already holds the new
	 * message id.
	 */
	boolean replaceExisting = false;
	
	/**
	 * The given attachments are copied into this task's own list, so later changes to the caller's
	 * list do not reach it; null means no attachments.
	 */
	public AttachmentSendTask(ConversationFragment chatFragment, ArrayList<Attach> attachments, com.perm.kate.api.Message message, String text, boolean replaceExisting){
		this.chatFragment = chatFragment;
		placeholderId = -1;
		
		this.message = message;
		this.text = text;
		this.replaceExisting = replaceExisting;
		
		if(attachments!=null)
			this.attachments.addAll(attachments);			
	}
	@Override
	protected String doInBackground(Object... params) {
		// Both stay null when params is null; params[0] is read as the captcha key and params[1]
		// as the sid, and api.sendMessage receives them sid first.
		String captchaKey=null, captchaSid=null;
		if(params!=null){
			captchaKey = (String) params[0];
		 	captchaSid = (String) params[1];
		}
		
		sendMessage(captchaKey, captchaSid);

		return null;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		uploadingLabel = Lounge.context.getString(R.string.uploading);
		
		try{
			// A failure here is only logged and leaves notificationManager null.
			notificationManager = (NotificationManager) chatFragment.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		}
		catch(Exception ex){ex.printStackTrace();}
			
		Random generator= new Random();
		// Random id in 0..500, used for every notify and for the final cancel of this task's
		// notification.
		notificationId = generator.nextInt(501) + 0;
		
		boolean hasAttachmentsNeedResize = false;
	    // Only local photos and captures are counted, because only these take the upload path in
	    // sendMessage.
	    for(int i=0; i<attachments.size(); i++){
	    	if(attachments.get(i).type == Attach.LOCAL_CAPTURE || attachments.get(i).type == Attach.TYPE_LOCAL_PHOTO){
	    		photoCount++;
	    		hasAttachmentsNeedResize = true;
	    	}
		}
		
	    // A notification is shown only when selectedBuckets is non-empty or a type 0 or 6
	    // attachment is present. Otherwise silent stays true and progress updates are dropped.
	    if((chatFragment.selectedBuckets!=null && chatFragment.selectedBuckets.size()>0) || hasAttachmentsNeedResize){
		    notificationBuilder = new NotificationCompat.Builder(chatFragment.getActivity());
			notificationBuilder.setContentTitle(uploadingLabel).setSmallIcon(R.drawable.ic_stat_av_upload);
			notificationBuilder.setProgress(100, 0, false);
			notificationBuilder.setTicker(uploadingLabel);
			notificationManager.notify(notificationId, notificationBuilder.build());		
			silent = false;
		}
	    
	    // Counted before the send runs; the failure path in onProgressUpdate subtracts it again.
	    chatFragment.messageCount += 1;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}
	
	String uploadUrl;
	long contentLength;
	
	// lets the upload listener report progress from outside the task
	void publishUploadProgress(int progress){
		publishProgress(progress);
	}
	
	private void sendMessage(String captchaKey, String captchaSid){				
		try {
			for(int i=0; i<attachments.size(); i++){
				// Each attachment has its own try, so an exception from one sets allImagesLoaded
				// false and the loop moves on to the next.
				try{
					// Types 0 and 6 are uploaded; 1, 2, 3, 5 and 7 pass uri through as the id; any
					// other type is dropped.
					if(attachments.get(i).type==Attach.TYPE_LOCAL_PHOTO || attachments.get(i).type==Attach.LOCAL_CAPTURE){
						// A fresh upload server URL is requested for each photo.
						uploadUrl = chatFragment.api.photosGetMessagesUploadServer();
						HttpClient httpclient = new DefaultHttpClient();
						File file = null;
						// With compression on, a scaled copy is uploaded and then deleted in the
						// finally block; otherwise the attachment's own uri path is uploaded as
						// is.
						boolean clearImage = AppPrefs.compressImages;
						try{
						HttpPost httpPost = new HttpPost(uploadUrl);
						// The one-element array gives the progress listener a mutable threshold
						// that survives between its callbacks.
						final int contentLengthChunk[] = {0};
						ProgressMultipartEntity entity = new ProgressMultipartEntity(new UploadProgressListener(this, contentLengthChunk));// only for photo
						String pathToOurFile = "";
						if(clearImage)
							pathToOurFile = UploaderService.scaleAndCachePhoto(attachments.get(i).uri, 1);
						else
							pathToOurFile = attachments.get(i).uri;

						file = new File(pathToOurFile);
						
						FileBody fb = new FileBody(file, "image/jpeg");
						entity.addPart("photo", fb);
						contentLength = entity.getContentLength();
	
						httpPost.setEntity(entity);
						HttpResponse response = httpclient.execute(httpPost);

						
						// read response and get saved photo id
						String responseString = EntityUtils.toString(response.getEntity());
						helper.WriteDebug("Response:" + responseString);
						// The body is a single JSON object; wrapping it in brackets, e.g.
						// {"server":...} becoming [{"server":...}], lets it be read as element 0
						// of a JSONArray.
						responseString = "[" + responseString + "]";
						
						JSONArray jArray = new JSONArray(responseString); 
						JSONObject json_data = jArray.getJSONObject(0);
						String server = json_data.getString("server");
						String photo = json_data.getString("photo");
						String hash = json_data.getString("hash");
						
						helper.WriteError(server);
						helper.WriteError(photo);
						helper.WriteError(hash);
						
						// The three upload fields go back to the API to save the photo, and only
						// the first returned Photo is used.
						ArrayList<Photo> savedPhoto = chatFragment.api.saveMessagesPhoto(server, photo,hash);
						// Each id has the form photo<owner_id>_<pid> with a trailing comma, e.g.
						// photo12_34,.
						attachmentIds.add("photo" + String.valueOf(savedPhoto.get(0).owner_id) + "_" + String.valueOf(savedPhoto.get(0).pid)+",");
						
						uploadedCount += 1;
						}
						finally{
						// Runs whether or not the upload threw, shutting down this photo's client
						// before the next photo creates its own.
						httpclient.getConnectionManager().shutdown();
						if(clearImage && file != null){
							// Deletion also requires the path to lie under
							// AppConfig.getStoragePath(), compared case-insensitively, so a file
							// outside that folder is kept.
							if(file.getAbsolutePath().toLowerCase().contains(AppConfig.getStoragePath().toLowerCase()))
								file.delete();
						}
						}
					}
					else if(attachments.get(i).type==Attach.TYPE_VK_DOCUMENT || attachments.get(i).type==Attach.TYPE_VK_VIDEO || attachments.get(i).type==Attach.TYPE_VK_PHOTO || attachments.get(i).type==Attach.TYPE_VK_AUDIO || attachments.get(i).type==Attach.TYPE_POLL)
						attachmentIds.add(attachments.get(i).uri);
				}
				catch(Exception ex){allImagesLoaded = false;}
			}
			
			// One-to-one sends pass userId with chat 0, while chats pass a null user and chatId;
			// the returned string is parsed as the new message id.
			if(!chatFragment.isChat)
				messageId = Long.parseLong(chatFragment.api.sendMessage(chatFragment.userId, 0L, text, null, null, attachmentIds, null, null, null, captchaSid, captchaKey));
			else
				messageId = Long.parseLong(chatFragment.api.sendMessage(null, chatFragment.chatId, text, null, null, attachmentIds, null, null, null, captchaSid, captchaKey));

			helper.WriteError(String.valueOf(messageId));
		}
		catch (NullPointerException ex) {
			            // Each caught failure below clears sendSucceeded and still reaches
			            // publishProgress(-1).
			            sendSucceeded = false;
			            helper.WriteDebug("Can't send message. " + ex.getMessage());
		} catch (IOException e) {
			sendSucceeded = false;
			e.printStackTrace();
		} catch (JSONException e) {
			sendSucceeded = false;
			e.printStackTrace();
		} catch (com.perm.kate.api.KException ex) {
			// Any API error counts as a failure; only a KException with non-null captcha_sid opens the captcha
			// dialog.
			sendSucceeded = false;
			if(ex.captcha_sid!=null){
				hasApiError = true;
				sendError = ex;
			}
			ex.printStackTrace();
		}
		
		// The outcome is sent as progress so it is handled on the UI thread; -1 never comes from
		// the listener's percentages, which start at 0.
		publishProgress(-1);
	}
	
	private final int placeholderId;

	@Override
	protected void onProgressUpdate(Integer... progress) {
		try{
			if(progress[0]==-1){
				if (!sendSucceeded) {
		       		// mark message as unsent
		       		message.pendingAttachments = attachments;
		           	// On failure the pending attachments are kept on the message before it is
		           	// saved as unsent, then it leaves the list and messageCount is restored.
		           	chatFragment.saveUnsentMessage(message);
		           	
					chatFragment.messageAdapter.remove(message);	                     	 	  
					chatFragment.messageCount -= 1;
					chatFragment.messageAdapter.notifyDataSetChanged();
					
					Toast.makeText(chatFragment.attachedActivity, R.string.smthgoeswrong, Toast.LENGTH_SHORT).show(); 
					helper.WriteDebug("Can't add message to listView. ");
				}
		       	else{
		       		boolean found = false;
		       		// With replaceExisting, an adapter item that already carries messageId means
		       		// the sent message is already listed, so the local copy is removed instead of
		       		// being updated.
		       		if(this.replaceExisting){
		       			for(int i=0; i<chatFragment.messageAdapter.getCount(); i++){
                            if(((com.perm.kate.api.Message) chatFragment.messageAdapter.getItem(i)).mid == messageId){
                            	chatFragment.messageAdapter.remove(message);
                            	found = true;
                            	break;
                            }
		       			}
		       		}
		       		
		       		if(!found){
			            message.mid=messageId;
			            message.sent = true;
			            chatFragment.refreshListItem(message);
		       		}
		       	}
				
				
				if(!allImagesLoaded)
					Toast.makeText( chatFragment.getActivity(), R.string.some_images_were_not_loaded, Toast.LENGTH_SHORT ).show();
				
				if(hasApiError)
                    chatFragment.showCaptchaDialog(sendError);
				
				// The notification is cancelled on both outcomes.
				notificationManager.cancel(notificationId);
			}
			else{
				if(!silent){
					// For example, with photoCount 2 during the first upload the bar shows the
					// percentage and the text reads the label followed by 1/2.
					notificationBuilder.setProgress(100, progress[0], false).setContentText(uploadingLabel + " " + String.valueOf(uploadedCount)+"/" + String.valueOf(photoCount));
					if(notificationManager != null)
						notificationManager.notify(notificationId, notificationBuilder.build()); 
				}
			}
		}
		catch(Exception ex){
			helper.WriteDebug("Error: " + ex.getMessage());
		}
	}

	
	
}
