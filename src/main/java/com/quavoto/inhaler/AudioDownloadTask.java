package com.quavoto.inhaler;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.perm.kate.api.Audio;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

class AudioDownloadTask extends AsyncTask {

	final UploaderService service;

	Audio audio;
	File audioFile;
	boolean success = false;
	int notificationId;
	private static int nextNotificationId = 0;

	MusicCache fileLocator;
	AudioCacheDatabase cacheHelper;

	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;


	public AudioDownloadTask(UploaderService service, Intent i) {
		this.service = service;
		audio = i.getExtras().getParcelable("audio");
	}

	@Override
	protected String doInBackground(Object... arg0) {

		if (audio != null) {
			InputStream input = null;
			OutputStream output = null;
			try {
				int count;
				URL url = new URL(audio.url);
				URLConnection connection = url.openConnection();
				connection.connect();
				int lengthOfAudioResponse = connection.getContentLength();
				input = new BufferedInputStream(url.openStream(), 8192);

				audioFile = fileLocator.getCachedAudioFile(audio);
				output = new FileOutputStream(audioFile);

				byte bytesRead[] = new byte[1024];
				int percentCompleted = 0;
				long totalBytesRead = 0;

				while ((count = input.read(bytesRead)) != -1) {
					totalBytesRead += count;
					int currentPercentRead = (int) ((totalBytesRead * 100) / lengthOfAudioResponse);

					if (currentPercentRead >= percentCompleted) {
						percentCompleted += 10;
						publishProgress(new Integer[]{currentPercentRead});
					}
					output.write(bytesRead, 0, count);
				}

				output.flush();
				output.close();
				input.close();
				success = true;
			}
			catch (Exception e) {
				helper.WriteError("EREROR" + e.getMessage());
			}
			finally {
				closeQuietly(output);
				closeQuietly(input);
				if (!success && output != null) {
					audioFile.delete();
				}
			}
		}

		return null;
	}

	private static void closeQuietly(Closeable stream) {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (Exception ignored) {
		}
	}


	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		cacheHelper = new AudioCacheDatabase(service.context);
		service.runningTasks++;
		service.activeAudioDownloads++;

		fileLocator = new MusicCache(service.context);

		notificationId = ++nextNotificationId;
		notificationManager =
				(NotificationManager) service.context.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationBuilder = new NotificationCompat.Builder(service.context);

		notificationBuilder.setContentTitle(service.context.getString(R.string.caching))
		.setSmallIcon(R.drawable.ic_stat_download)
		.setContentText(audio.artist + " - " + audio.title);			
		notificationBuilder.setProgress(100, 0, false);
		notificationBuilder.setTicker(service.context.getString(R.string.caching));

		notificationManager.notify(notificationId, notificationBuilder.build());

	}


	protected void finishDownload(String result) {
		super.onPostExecute(result);

		if (success) {

			String trackLongName;

			// Saving metadata to database
			ContentValues values = new ContentValues();
			SQLiteDatabase db = cacheHelper.getWritableDatabase();
			cacheHelper.createTable(db);

			// Inserting audio if it hasn't been cached yet.
			if (!cacheHelper.hasAudio(audio.aid, audio.owner_id)) {

				values.put("id", audio.aid);
				values.put("owner_id", audio.owner_id);
				values.put("artist", audio.artist);
				values.put("title", audio.title);
				values.put("duration", audio.duration);
				values.put("url", audio.url);
				values.put("lyrics_id", audio.lyrics_id);
				values.put("album_id", audio.album_id);
				values.put("genre_id", audio.genre_id);
				values.put("image_url", audio.image_url);
				values.put("small_image_url", audio.small_image_url);
				values.put("path", audioFile.toString());

				db.insert("music", null, values);
				trackLongName = audio.artist + " - " + audio.title;
				String toastText = String.format(service.getString(R.string.audio_cached), trackLongName);
				Toast toast = Toast.makeText(service.context, toastText, Toast.LENGTH_SHORT);
				toast.show();			
			}

			db.close();

			service.uploadAudio(audio);

		}

		service.runningTasks--;
		service.activeAudioDownloads--;

		notificationManager.cancel(notificationId);
		service.stopIfIdle();

	}

	protected void updateProgress(Integer ... values) {		
		notificationBuilder.setProgress(100, values[0], false);
		notificationManager.notify(notificationId, notificationBuilder.build());		
	}

	@Override
	protected void onPostExecute(Object str) {
		finishDownload((String) str);
	}

	@Override
	protected void onProgressUpdate(Object ... values) {
		updateProgress((Integer[]) values);
	}

}
