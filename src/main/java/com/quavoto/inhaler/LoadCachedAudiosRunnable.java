package com.quavoto.inhaler;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.perm.kate.api.Audio;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Reads every row of the "music" table into Audio items and plays them, either shuffled or in
 * reversed query order.
 */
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

			Cursor cursor = writableDatabase.query("music", null,
					null, null, null, null, null);

			// An empty table yields no audios, so nothing plays.
			if (cursor.moveToFirst()) {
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

					// A row that fails to read is skipped without stopping the loop.
					try {
						Audio item = new Audio();
						item.a = cursor.getLong(idColumn);
						item.b_3 = cursor.getLong(ownerIdColumn);
						item.c = cursor.getString(artistColumn);
						item.d = cursor.getString(titleColumn);
						item.e = cursor.getInt(durColumn);
						item.f = cursor.getString(urlColumn);
						item.g = cursor.getLong(lyricsIdColumn);
						item.h = cursor.getLong(albumIdColumn);
						item.i = cursor.getInt(genreColumn);

						item.k = cursor.getString(imageColumn);

						item.l = cursor.getString(imageSmallColumn);

						item.n = cursor.getString(pathColumn);
						// Set for every cached row. LoadUserAudiosTask sets the same field from a
						// cache lookup.
						item.r = true;

						audios.add(item);

					} catch (Exception e) {

					}

				} while (cursor.moveToNext());
			} else {
				cursor.close();
			}

			database.close();

		} catch (Exception e) {
		}

		if (audios!=null && audios.size()>0)
		{
			// Shuffled or reversed in place, because this list belongs to this run only.
			if (shuffle)				
				Collections.shuffle(audios);
			else Collections.reverse(audios);
			Utils.playAudios(audios, 0);
		}
	}
}
