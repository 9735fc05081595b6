package com.quavoto.inhaler;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.perm.kate.api.Product;
import com.perm.kate.api.Sticker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

class StickerDownloadTask extends AsyncTask {
	
	final UploaderService service;
	
	int totalStickers;
	Product stickerSet;
	boolean success = false;
	int notificationId;
	
	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;

	public StickerDownloadTask(UploaderService service, Product stickerSet) {
		this.service = service;
		this.stickerSet = stickerSet;
		UploaderService.pendingPhotos.add(this.stickerSet.getID());
	}

	@Override
	protected String doInBackground(Object... arg0) {
		if (stickerSet != null) {
			
			try {
				
				ArrayList<Integer> stickerIds = stickerSet.getIDS();
				
				totalStickers = stickerIds.size();
				
				File directory = new File(service.context.getExternalFilesDir(null), "stickers/" + String.valueOf(stickerSet.getID())+ "/");
				directory.mkdirs();
				for (int i = 0; i < stickerIds.size(); i++) {
					
					int count;		

					URL url = new URL(Sticker.getStickerImageURL(stickerIds.get(i), 128));

					URLConnection connection = url.openConnection();
					connection.connect();
					int lengthOfStickerResponse = connection.getContentLength();

					InputStream input = new BufferedInputStream(url.openStream(), 8192);
					try {
				
					File stickerFile = new File(service.context.getExternalFilesDir(null), "stickers/" + String.valueOf(stickerSet.getID())
							+ "/" + stickerIds.get(i));
				
					OutputStream output = new FileOutputStream(stickerFile);
					try {

					byte bytesRead[] = new byte[1024];
					long totalBytesRead = 0;

					while ((count = input.read(bytesRead)) != -1) {
						totalBytesRead += count;
						output.write(bytesRead, 0, count);
					}														
					output.flush();
					} finally {
					output.close();
					}
					} finally {
					input.close();
					}
						
					publishProgress(new Integer[]{i + 1});
					
				}
				
				success = true;
			} catch(Exception e) {
				helper.WriteError("EREROR" + e.getMessage());
			}
			
		}
		
		return null;
	}

	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
		service.runningTasks++;
		
		notificationId = service.nextStickerNotificationId;
		service.nextStickerNotificationId++;
		
		notificationManager =
		        (NotificationManager) service.context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		notificationBuilder =
				new NotificationCompat.Builder(service.context);
		
		notificationBuilder.setTicker(service.context.getString(R.string.downloading));
		
		notificationBuilder.setContentTitle(service.context.getString(R.string.downloading))
			.setSmallIcon(R.drawable.ic_stat_download)
			.setContentText(stickerSet.getTitle());
			
		notificationBuilder.setProgress(100, 0, false);
		notificationManager.notify(notificationId, notificationBuilder.build());
		
	}
	
	protected void finishDownload(String result) {
		super.onPostExecute(result);
		if (success) {
			Account.checkStickersDownloaded(service.context);
			Intent intent = new Intent("com.quavoto.inhaler.UPDATE_SMILEYS");
			intent.putExtra("id", stickerSet.getID());
			service.sendBroadcast(intent);
		}
		
		notificationManager.cancel(notificationId);
		
		for (int itemPosition=0;itemPosition<UploaderService.pendingPhotos.size();itemPosition++) {
			if ((Integer) UploaderService.pendingPhotos.get(itemPosition) == stickerSet.getID()) {
				UploaderService.pendingPhotos.remove(itemPosition);
			}
		}
		service.runningTasks--;
		service.stopIfIdle();
	}
	
	protected void updateProgress(Integer ... values) {		
		notificationBuilder.setProgress(totalStickers, values[0], false);
		notificationManager.notify(notificationId, notificationBuilder.build());		
	}
	
	@Override
	protected void onPostExecute(Object str) {
		finishDownload((String) str);
	}

	@Override
	protected void onProgressUpdate(Object ...values) {
		updateProgress((Integer[]) values);
	}

}
