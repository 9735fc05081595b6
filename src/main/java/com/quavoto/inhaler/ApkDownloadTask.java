package com.quavoto.inhaler;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.perm.kate.api.Document;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

class ApkDownloadTask extends AsyncTask {

	final UploaderService service;

	long fileSize;
	boolean success = false;
	int avType;
	String avId;
	String siteUrl = null;
	Document document;

	public ApkDownloadTask(UploaderService service, Intent i) {
		this.service = service;
		Bundle extras = i.getExtras();
		avType = extras.getInt("av");
		avId = extras.getString("av_id");
		siteUrl = extras.getString("site");
		UploaderService.running = true;
	}

	@Override
	protected String doInBackground(Object... arg0) {

		try {

			// Remove old APK files from the folder
			File directory = new File(AppConfig.getStoragePath());
			if (directory.isDirectory()) {
				String[] APKListings = directory.list();
				for (int i = 0; i < APKListings.length; i++) {
					File APKFile = new File(directory, APKListings[i]);
					String fileRawName = APKFile.getName().toLowerCase();
					if (fileRawName.contains(".apk")) {
						APKFile.delete();
					}
				}
			}
			
			URL url;
			boolean fileSizeUnknown = true;
			// Check if the file is on the server side
			if (siteUrl != null && siteUrl.length() > 0 && isUrlAvailable(siteUrl)) {
				url = new URL(siteUrl);
				helper.WriteInfo("File exists on server");
			} else {
				// Download from VK
				helper.WriteInfo("File does not exist on server. Downloading from VK.");
				com.perm.kate.api.Api api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
				ArrayList<Document> searchDocs = api.getDocsById(avId);
				document =  searchDocs.get(0);
				url = new URL(document.url);
				fileSize = document.size;
				fileSizeUnknown = false;
			}


			URLConnection connection = url.openConnection();
			connection.connect();
			if (fileSizeUnknown) {
				fileSize = connection.getContentLength();
			}
			InputStream input = new BufferedInputStream(url.openStream(), 8192);

			File downloadFile = new File(AppConfig.getStoragePath() + String.valueOf(avType) + ".apk");

			OutputStream output = new FileOutputStream(downloadFile);

			byte bytesRead[] = new byte[1024];

			while (true) {
				int count = input.read(bytesRead);
				if (count == -1) {
					break;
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

		return null;
	}

	public boolean isUrlAvailable(String urlString){
		boolean isUrlAvailable = false;
		try {
			HttpURLConnection.setFollowRedirects(false);
			HttpURLConnection urlConn = (HttpURLConnection) new URL(urlString).openConnection();
			urlConn.setRequestMethod("HEAD");
			isUrlAvailable = (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isUrlAvailable;
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		service.runningTasks++;
		service.activeApkDownloads++;
		helper.WriteInfo("Starting download new version");
	}

	protected void finishDownload(String result) {

		super.onPostExecute(result);
		UploaderService.running = false;
		if (success) {
			helper.WriteInfo("New version downloaded");
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(service.context.getApplicationContext());
			sp.edit().putLong("new_ver_size", fileSize).commit();

			File downloadFile = new File(AppConfig.getStoragePath() + String.valueOf(avType) + ".apk");
			if (downloadFile.exists()) {
				if (downloadFile.length() == fileSize) {
					MessageStore.showAppUpdateNotification(service.context, avType);
				}

			}

		}

		service.runningTasks--;
		service.activeApkDownloads--;
		service.stopIfIdle();
	}

	protected void updateProgress(Integer ... values) {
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
