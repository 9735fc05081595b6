/*
 * Manages the app's on-device audio cache: it asks UploaderService to download a track or an
 * album, and it removes single tracks, whole albums or everything. A cached track is a file named
 * ownerId_audioId under the app's external "music" folder, plus a row in the music table of
 * MusicCacheDBHelper's database. An album's track list is a table opened through
 * AlbumcCacheDBHelper. Removing an album removes each listed track, then drops that table and
 * deletes the album's row in albums.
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

public class AudioHelper {
	Context context;
	
	public AudioHelper(Context context)
	{
		this.context=context;
	}

	public void cacheAudio( Audio audio)
	{
		// Caching is handed to UploaderService: the task code tells the service which job to run,
		// and the Audio travels as a parcelable extra.
		Intent in=new Intent(context, UploaderService.class);
		Bundle extras = new Bundle();
		extras.putInt("task", UploaderService.TASK_CACHE_AUDIO);
		extras.putParcelable("audio", audio);
		in.putExtras(extras);
		context.startService(in);
	}
	
	public void cacheAlbum( Album album)
	{
		Intent in=new Intent(context, UploaderService.class);
		Bundle extras = new Bundle();
		extras.putInt("task", UploaderService.TASK_CACHE_ALBUM);
		extras.putParcelable("album", album);
		in.putExtras(extras);
		context.startService(in);
	}
	private void removeAudio(Long id, Long owner_id)
	{
		MusicCacheDBHelper dBhelper = new MusicCacheDBHelper(context);
		SQLiteDatabase db = dBhelper.getWritableDatabase();
		dBhelper.cr(db);
		
		// Nothing is deleted unless the database has a row for this id pair, so a file with no row
		// stays on disk.
		if (dBhelper.exists(id, owner_id))
        {
			//remove mp3
			File file = getCacheFolder(id,owner_id);
			file.delete();
			//remove from db
			db.execSQL("DELETE FROM music where id="+id+" and owner_id="+owner_id);
        }
		
		db.close();
	}
	/**
	 * Returns false, and shows no toast, if removal throws; the toast fills the
	 * audio_removed_from_cache format with "artist - title".
	 */
	public boolean removeFromCache(Audio audio)
	{
		boolean success = true;
		try
		{
			removeAudio(audio.aid, audio.owner_id);
			String s = String.format(context.getString(R.string.audio_removed_from_cache), audio.artist+" - "+audio.title);
	        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
		}
		catch(Exception e)
		{
			success = false;
		}
		return success;
	}
	public File getCacheFolder(Audio audio)
	{
		return getCacheFolder(audio.aid, audio.owner_id);
	}
	public File getCacheFolder(Long aid, Long oid)
	{
		// Example: owner_id 5 and aid 42 give <external files dir>/music/5_42.
		File baseFolder = new File (context.getExternalFilesDir(null),"music");
		return new File (baseFolder, oid+"_"+aid);
	}
	
	public void completelyClearCache()
	{
		try{
			File file = new File(context.getExternalFilesDir(null),"music");
		    // Only direct children are deleted, and File.delete does not remove a non-empty
		    // subfolder; the music folder itself is kept.
		    if (file.isDirectory()) {
		        String[] children = file.list();
		        for (int i=0; i<children.length; i++) {
		            new File(file, children[i]).delete();
		        }
		    }
		    // The album cache database is deleted whole, while the music table is dropped inside
		    // its database; any exception ends the clearing silently at that point.
		    context.deleteDatabase("AlbumsCache");
		    
		    MusicCacheDBHelper dBhelper = new MusicCacheDBHelper(context);
			SQLiteDatabase db = dBhelper.getWritableDatabase();
			dBhelper.cr(db);
			
			db.execSQL("drop table if exists music");
			
			db.close();
		    
		}catch (Exception e) {
		}
	}
	public boolean removeAlbumFromCache(Album album)
	{
		// Stays false unless every step, up to and including closing the helper, completes.
		boolean success=false;
		
		try{

			AlbumcCacheDBHelper albumcCacheDBHelper = new AlbumcCacheDBHelper (context, album);
			SQLiteDatabase albDB = albumcCacheDBHelper.getWritableDatabase();
			albumcCacheDBHelper.cr(albDB);

			Cursor c = albDB.query(albumcCacheDBHelper.getName(), null, null, null, null, null, null);
			if (c.moveToFirst())
			{
				int id = c.getColumnIndex("audio_id");
				int owner_id = c.getColumnIndex("audio_owner_id");
				// A failure on one track is ignored, so the remaining tracks are still removed.
				do{
					try{
						removeAudio(c.getLong(id), c.getLong(owner_id));
					}catch(Exception e)
					{
						
					}

				}while(c.moveToNext());
			}
			// The cursor is closed before the album's table is dropped. The album's row is then
			// deleted from albums with single quotes doubled, so a name such as Rock 'n' Roll is
			// matched as 'Rock ''n'' Roll'.
			c.close();
			//delete table
			albDB.execSQL("DROP TABLE "+albumcCacheDBHelper.getName());
			//remove from db
			albDB.execSQL("DELETE FROM albums where artist='"+album.artist.name.replace("'","''")+"' and name='"+album.name.replace("'","''")+"'");
			albumcCacheDBHelper.close();
			success=true;
		}catch (Exception e) {
		}
		return success;
	}
}
