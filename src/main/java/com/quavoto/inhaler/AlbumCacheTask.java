package com.quavoto.inhaler;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.quavoto.inhaler.LastfmApi.Album;
import com.quavoto.inhaler.LastfmApi.Track;
import com.perm.kate.api.Audio;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

class AlbumCacheTask extends AsyncTask {
	
	final UploaderService service;
	
	ArrayList tracks;
	Album album;

	String imageUrl;
	ContentValues musicValues;
	ContentValues trackValues;
	SQLiteDatabase musicDb;
	SQLiteDatabase trackDb;

	MusicCache fileLocator;
	AudioCacheDatabase cacheHelper;
	AlbumCacheHelper albumDbHelper;
	
	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;
	
	boolean success = false;
	File cacheFile;
	int notificationId;
	int processedCount = 1;
	int totalCount = 0;

	public AlbumCacheTask(UploaderService service, Intent i) {
		this.service = service;
		album = i.getExtras().getParcelable("album");
		if (album != null) {
			tracks = album.tracks;
		}
	}

	@Override
	protected String doInBackground(Object... arg0) {
		
		try {
			com.perm.kate.api.Api api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID, service.context);
			ArrayList<Audio> myAudios = TracksFragment.loadCachedTracks(service.context);

			if (tracks != null) {
				for (int i = 0; i < tracks.size(); i++) {
					Track track = (Track) tracks.get(i);
					boolean hasAudio = false;

					// First look for an exact match among the user's audios
					for (int j=0; j<myAudios.size(); j++) {
						Audio myAudio = (Audio) myAudios.get(j);
						if (AudioPlaybackService.normalizeTrackName(myAudio.artist + myAudio.title)
								.equals(AudioPlaybackService.normalizeTrackName(track.artist.name + track.name))) {
							track.audioId = myAudio.aid;
							track.audioOwnerId = myAudio.owner_id;
							hasAudio = true;
							break;
						}					
					}
					
					// Then look for a partial match
					for (int j=0; !hasAudio && j<myAudios.size(); j++) {
						Audio myAudio = (Audio) myAudios.get(j);
						if (AudioPlaybackService.normalizeTrackName(myAudio.artist + myAudio.title)
								.contains(AudioPlaybackService.normalizeTrackName(track.artist.name + track.name))) {
							track.audioId = myAudio.aid;
							track.audioOwnerId = myAudio.owner_id;
							hasAudio = true;
							break;
						}					
					}					
					
					// Now searching in vk
					
					try {

						processedCount = i + 1;

						if (!hasAudio) {
							String query = track.artist.name + " " + track.name;
							query = AudioPlaybackService.normalizeAlbumTitle(query);
							ArrayList<Audio> searchAudios = api.searchAudio(query, "0", false, false,
									new Long(300), new Long(0));
							Audio foundItem = null;
							if (tracks != null) {
								// Trying to find a very strict match. Same artist, same track title and duration +- 5 secs
								query = AudioPlaybackService.normalizeTrackName(query);
								boolean foundFlag = false;
								for (int j=0; j<searchAudios.size(); j++) {
									Audio searchItem = (Audio) searchAudios.get(j);
									String itemTitle = searchItem.artist + " " + searchItem.title;
									long durationDiff = (searchItem.duration - track.duration);
									if (query.equals(AudioPlaybackService.normalizeTrackName(itemTitle)) &&
											durationDiff > -5 &&
											durationDiff < 5) {
										foundItem = searchItem;
										foundFlag = true;
										break;
									}
								}
								// Trying to find a good match: most likely the searched tracks
								if (!foundFlag) {
									for (int j=0; j<searchAudios.size(); j++) {
										Audio searchItem = (Audio) searchAudios.get(j);
										String itemTitle = searchItem.artist + " " + searchItem.title;
										long durationDiff = (searchItem.duration - track.duration);
										if ((AudioPlaybackService.normalizeTrackName(itemTitle).contains(query)) &&
												durationDiff > -5 &&
												durationDiff < 5) {
											foundItem = searchItem;
											break;
										}
									}
								}
							}

							// Downloading track and saving metadata to db.									
							if (foundItem != null) {
								
								foundItem.artist = track.artist.name;
								foundItem.title = track.name;

								int count;
								URL url = new URL(foundItem.url);
								URLConnection connection = url.openConnection();
								connection.connect();
								int lengthOfTrackResponse = connection.getContentLength();
								InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);
								try {
								cacheFile = fileLocator.getCachedAudioFile(foundItem);									

								int percentCompleted = 0;
								long totalBytesRead = 0;

								if (!cacheFile.exists()) {
									
									OutputStream output = new FileOutputStream(cacheFile);
									boolean written = false;
									try {

									byte bytesRead[] = new byte[1024];										
									while ((count = input.read(bytesRead)) != -1) {
										totalBytesRead += count;
										int currentPercentRead = lengthOfTrackResponse > 0 ? (int) ((totalBytesRead * 100) / lengthOfTrackResponse) : -1;
										if (currentPercentRead >= percentCompleted) {
											percentCompleted += 10;
											publishProgress(new Integer[]{currentPercentRead});
										}
										output.write(bytesRead, 0, count);
									}														
										output.flush();
										written = true;
									} finally {
										output.close();
										if (!written) {
											cacheFile.delete();
										}
									}
								}
								} finally {
									input.close();
								}

								success = true;
								
								if (!cacheHelper.hasAudio(foundItem.aid, foundItem.owner_id)) {
									
									musicValues.put("id", foundItem.aid);
									musicValues.put("owner_id", foundItem.owner_id);
									musicValues.put("artist", foundItem.artist);
									musicValues.put("title", foundItem.title);
									musicValues.put("duration", foundItem.duration);
									musicValues.put("url", foundItem.url);
									musicValues.put("lyrics_id", foundItem.lyrics_id);
									musicValues.put("album_id", foundItem.album_id);
									musicValues.put("genre_id", foundItem.genre_id);
									musicValues.put("image_url", imageUrl);
									musicValues.put("small_image_url", foundItem.small_image_url);
									musicValues.put("path", cacheFile.toString());
									
									musicDb.insert("music", null, musicValues);
									musicValues.clear();
									
								}
															
							}								
							if (foundItem != null) {
								track.audioId = foundItem.aid;
								track.audioOwnerId = foundItem.owner_id;
							}
						}
					} catch(Exception e) {
						helper.WriteError("EREROR " + e.getMessage());
					}					
				}
			}
			
			// Recreating database
			trackDb.execSQL("DROP TABLE IF EXISTS " + albumDbHelper.buildTableName());
			albumDbHelper.setupDatabase(trackDb);
			
			// Saving tracks to database
			for (int i=0; i<tracks.size(); i++) {
				
				Track track = (Track) tracks.get(i);
				
				if (track.audioId != -1 && track.audioOwnerId != -1) {
					trackValues.put("audio_id", ((Track) tracks.get(i)).audioId);
					trackValues.put("audio_owner_id", ((Track) tracks.get(i)).audioOwnerId);												
					trackDb.insert(albumDbHelper.buildTableName(), null, trackValues);
					trackValues.clear();
				}
			}			
			
			// Saving Album info to db
			if (!albumDbHelper.isCached(album)) {
				trackValues.put("artist", album.artist.name);
				trackValues.put("name", album.name);
				String imageUrl = "";
				if (album.imageUrl != null) {
					imageUrl = album.imageUrl;
				} else if (album.fallbackImageUrl != null) {
					imageUrl = album.fallbackImageUrl;
				}
				trackValues.put("image", imageUrl);
				trackDb.insert("albums", null, trackValues);
			}
						
			
		} catch(Exception e) {
			helper.WriteError("Error saving album: " + e.getMessage());
		}			
		
		return null;
	}

	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
		
		// Initializing database stuff
		fileLocator = new MusicCache(service.context);
		if (album != null) {
			cacheHelper = new AudioCacheDatabase(service.context);
			service.runningTasks++;
			
			notificationId = service.nextAlbumNotificationId;
			service.nextAlbumNotificationId++;			
			
			musicValues = new ContentValues();
			musicDb = cacheHelper.getWritableDatabase();
			cacheHelper.createTable(musicDb);
			
			albumDbHelper = new AlbumCacheHelper(service.context, album);
			trackValues = new ContentValues();
			trackDb = albumDbHelper.getWritableDatabase();
			albumDbHelper.setupDatabase(trackDb);

			// Creating notification
			notificationManager =
			        (NotificationManager) service.context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			notificationBuilder =
					new NotificationCompat.Builder(service.context);
			
			notificationBuilder.setTicker(service.context.getString(R.string.caching));
			
			notificationBuilder.setContentTitle(service.context.getString(R.string.caching))
				.setSmallIcon(R.drawable.ic_stat_download)
				.setContentText(album.artist.name + " - " + album.name);
				
			notificationBuilder.setProgress(100, 0, false);
			notificationManager.notify(notificationId, notificationBuilder.build());
			
			totalCount = album.tracks.size();
			
			imageUrl = "";
			if (album.imageUrl != null) {
				imageUrl = album.imageUrl;
			} else if (album.fallbackImageUrl != null) {
				imageUrl = album.fallbackImageUrl;
			}
			
		} else {
			cancel(true);
		}
		
	}
	
	protected void finishCaching(String result) {
		super.onPostExecute(result);
		
		if (success) {
			notificationBuilder.setContentTitle(service.context.getString(R.string.album_cached))
				.setProgress(0,0,false)
				.setSmallIcon(R.drawable.ic_stat_navigation_accept)
				.setTicker(service.context.getString(R.string.album_cached));
				
			notificationManager.notify(notificationId, notificationBuilder.build());
			
		}
		musicDb.close();
		trackDb.close();
		service.runningTasks--;
		service.stopIfIdle();
	}
	
	protected void updateProgress(Integer ... values) {		
		notificationBuilder.setProgress(100, values[0], false)
			.setContentInfo(String.valueOf(processedCount) + "/" + String.valueOf(totalCount));
		notificationManager.notify(notificationId, notificationBuilder.build());		
	}
	
	@Override
	protected void onPostExecute(Object str) {
		finishCaching((String) str);
	}

	@Override
	protected void onProgressUpdate(Object ... values) {
		updateProgress((Integer[]) values);
	}

}
