/*
 * Reads every row of the local music table into Audio objects marked as cached, then starts
 * playback of them, shuffled or in reversed table order. It runs on its own thread, started by
 * AudioPlaylistManager.loadCachedAudios, so the query stays off the caller's thread. Any failure
 * to open or query the database leaves the list empty, and then nothing plays.
 */
package com.quavoto.inhaler;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.perm.kate.api.Audio;

import java.util.ArrayList;
import java.util.Collections;

class LoadCachedAudiosRunnable implements Runnable {

	final AudioPlaylistManager owner;
	final boolean shuffle;

	LoadCachedAudiosRunnable(AudioPlaylistManager audioPlaylistManager, boolean shuff) {
		owner = audioPlaylistManager;
		shuffle=shuff;
	}

	@Override
	public void run() {

		ArrayList<Audio> audios=new ArrayList<Audio>();

		
		try {
			AudioCacheDatabase database = new AudioCacheDatabase(
					owner.context.getApplicationContext());
			SQLiteDatabase writableDatabase = database.getWritableDatabase();
			database.createTable(writableDatabase);

			// Asks for all columns and all rows with no ordering clause, so rows come in whatever
			// order the database returns them.
			Cursor cursor = writableDatabase.query("music", null,
					null, null, null, null, null);
			try {

			if (cursor.moveToFirst()) {
				// Column indexes are looked up once, before the loop, and reused for every row.
				int idColumn = cursor.getColumnIndex("id");
				int ownerIdColumn = cursor
						.getColumnIndex("owner_id");
				int artistColumn = cursor.getColumnIndex("artist");
				int titleColumn = cursor.getColumnIndex("title");
				int durColumn = cursor.getColumnIndex("duration");
				int urlColumn = cursor.getColumnIndex("url");
				int lyricsIdColumn = cursor
						.getColumnIndex("lyrics_id");
				int albumIdColumn = cursor.getColumnIndex("album_id");
				int genreColumn = cursor.getColumnIndex("genre_id");
				int imageColumn = cursor.getColumnIndex("image_url");
				int imageSmallColumn = cursor
						.getColumnIndex("small_image_url");
				int pathColumn = cursor.getColumnIndex("path");

				do {

					// A row that fails to convert is skipped and the remaining rows still load.
					try {
						Audio item = new Audio();
						item.aid = cursor.getLong(idColumn);
						item.owner_id = cursor.getLong(ownerIdColumn);
						item.artist = cursor.getString(artistColumn);
						item.title = cursor.getString(titleColumn);
						item.duration = cursor.getInt(durColumn);
						item.url = cursor.getString(urlColumn);
						item.lyrics_id = cursor.getLong(lyricsIdColumn);
						item.album_id = cursor.getLong(albumIdColumn);
						item.genre_id = cursor.getInt(genreColumn);

						item.image_url = cursor.getString(imageColumn);

						item.small_image_url = cursor.getString(imageSmallColumn);

						item.path = cursor.getString(pathColumn);
						item.cached = true;

						audios.add(item);

					} catch (Exception e) {

					}

				} while (cursor.moveToNext());
			}
			} finally {
				// Sits in finally so the cursor closes even when reading throws.
				cursor.close();
			}

			database.close();

		} catch (Exception e) {
		}

		if (audios!=null && audios.size()>0)
		{
			// Without shuffle the rows are reversed, so rows read as A, B, C play as C, B, A.
			if (shuffle)				
				Collections.shuffle(audios);
			else Collections.reverse(audios);
			helper.startAudioService(Lounge.context, audios, 0);
		}
	}
}
