/*
 * Manages locally cached audio: files live under the app's external files directory as
 * music/<owner_id>_<aid>, with rows in the AudioCacheDatabase music table and per-album tables via
 * AlbumCacheHelper. Removal goes through deleteCachedAudio, which removes both the file and its
 * row; album removal walks the album's table first and then drops it. Caching itself is handed
 * off, either to a thread running AudioTitleLoader or to UploaderService through a task code in
 * the intent extras.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Toast;

import com.quavoto.inhaler.LastfmApi.Album;
import com.perm.kate.api.Audio;

import java.io.File;

public class MusicCache
{
	Context context;

	public MusicCache(Context context)
	{
		this.context = context;
	}

	/**
	 * Creates the table before querying and touches the file and row only when hasAudio finds the
	 * pair; each call opens and closes its own connection, so album removal pays that per track.
	 */
	private void deleteCachedAudio(Long aid, Long owner_id)
	{
		AudioCacheDatabase db = new AudioCacheDatabase(context);
		SQLiteDatabase database = db.getWritableDatabase();
		db.createTable(database);
		if (db.hasAudio(aid, owner_id))
		{
			File file = getAudioFile(aid, owner_id);
			file.delete();
			database.execSQL("DELETE FROM music where id=" + aid
					+ " and owner_id=" + owner_id);
		}
		database.close();
	}

	public File getAudioFile(Long aid, Long owner_id)
	{
		// For owner_id 5 and aid 42 this gives <external files>/music/5_42; no file is created
		// here.
		File outputDir = context.getExternalFilesDir(null);
		File f = new File(outputDir, "music/" + owner_id + "_" + aid);
		return f;
	}

	
	public void clearCache()
	{
		// Any exception ends the whole clear silently, leaving the later steps undone.
		try
		{
			File folder = new File(context.getExternalFilesDir(null), "music");
			if (folder.isDirectory())
			{
				String[] children = folder.list();
				for (int i = 0; i < children.length; i++)
				{
					File f = new File(folder, children[i]);
					f.delete();
				}
			}
			// Album data goes with the whole AlbumsCache database, while the music table is
			// created and then dropped inside its database.
			context.deleteDatabase("AlbumsCache");
			AudioCacheDatabase db = new AudioCacheDatabase(context);
			SQLiteDatabase database = db.getWritableDatabase();
			db.createTable(database);
			database.execSQL("drop table if exists music");
			database.close();
		}
		catch (Exception e)
		{

		}
	}

	public void downloadAudio(Context context, Audio audio)
	{
		// The handler gets the context passed to this method, not the stored one.
		AudioAddedHandler h = new AudioAddedHandler(this, context);
		Thread t = new Thread(new AudioTitleLoader(this, audio, h));
		t.start();
	}
	
	public void uploadAlbum(Album album){
			
		Intent intent = new Intent(context, UploaderService.class);
		Bundle extras = new Bundle();
		extras.putInt("task", UploaderService.TASK_CACHE_ALBUM);
		extras.putParcelable("album", album);
		intent.putExtras(extras);
		context.startService(intent);		
		
	}
	
	public void uploadAudio(Audio audio){
		
		Intent intent = new Intent(context, UploaderService.class);
		Bundle extras = new Bundle();
		extras.putInt("task", UploaderService.TASK_CACHE_AUDIO);
		extras.putParcelable("audio", audio);
		intent.putExtras(extras);
		context.startService(intent);
		
	}
	
	public boolean removeAlbumCache(Album album)
	{
		try
		{
			AlbumCacheHelper db = new AlbumCacheHelper(context, album);
			SQLiteDatabase database = db.getWritableDatabase();
			db.setupDatabase(database);
			Cursor cursor = database.query(db.buildTableName(), null, null,
					null, null, null, null);
			if (cursor.moveToFirst())
			{
				int i = cursor.getColumnIndex("audio_id");
				int j = cursor.getColumnIndex("audio_owner_id");
				do
				{
					// Per-track failures are swallowed so one bad track does not stop the rest or
					// the table drop.
					try
					{
						deleteCachedAudio(cursor.getLong(i), cursor.getLong(j));
					}
					catch (Exception e)
					{
					}
				} while (cursor.moveToNext());
				cursor.close();
			}
			else
				cursor.close();
			String sqlTable = "DROP TABLE " + db.buildTableName();
			database.execSQL(sqlTable);
			// Single quotes are doubled for SQL, so an artist named O'Neil becomes O''Neil inside
			// the literal.
			database.execSQL("DELETE FROM albums where artist='"
					+ album.artist.name.replace("'", "''") + "' and name='"
					+ album.name.replace("'", "''") + "'");
			db.close();
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public boolean removeFromCache(Audio audio)
	{
		try
		{
			deleteCachedAudio(audio.aid, audio.owner_id);
			String message = context.getString(R.string.audio_removed_from_cache,
					audio.artist + " - " + audio.title);
			Toast.makeText(context, message,
					Toast.LENGTH_SHORT).show();
			// Cleared only after the delete and toast succeed; on an exception the flag keeps its
			// value and false is returned.
			audio.cached = false;
			return true;
		}
		catch (Exception e)
		{
			return false;
		}

	}

	public File getCachedAudioFile(Audio aAudio)
	{
		return getAudioFile(aAudio.aid, aAudio.owner_id);
	}

}
