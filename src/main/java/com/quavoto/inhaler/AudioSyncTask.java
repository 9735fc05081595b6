/*
 * Files one newly cached audio into the album cache in album order. syncAudioInBackground looks up
 * the audio's track and album on Last.fm and notes the normalized name of the album track that
 * follows it. If the album is already cached, it reads the album's cached audios, inserts this
 * audio before the one matching that next name and rewrites the album table in the new order;
 * otherwise it creates the album row and a table holding just this audio. onPreExecute and
 * showResult keep the service's running-task count balanced.
 */
package com.quavoto.inhaler;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.quavoto.inhaler.LastfmApi.Album;
import com.quavoto.inhaler.LastfmApi.LastfmClient;
import com.quavoto.inhaler.LastfmApi.Track;
import com.perm.kate.api.Audio;

import java.util.ArrayList;

class AudioSyncTask extends AsyncTask<Object, Integer, String> {
    final UploaderService service;

    boolean succeeded = false;
    MusicCache helper;

    /**
     * The audio being placed; the local of the same name inside the cursor loop is scoped to its
     * try block, so the insertion below uses this field.
     */
    Audio audio;

    public AudioSyncTask(UploaderService service, Audio audio) {
        super();
        this.service = service;
        this.audio = audio;
    }

    /**
     * Any exception ends the sync in the catch below with succeeded left false; a missing track,
     * album or album info also leaves it false without an error.
     */
    protected String syncAudioInBackground(Object... items) {
        try {
            LastfmClient client = new LastfmClient(Const.LASTFM_API_KEY, service.context, null);

            Track track = client.getTrack(audio.title, audio.artist, null);
            if (track != null && track.album != null) {
                Album album = client.getAlbumInfo(track.artist.name, track.album.name, null);

                if (album != null) {
                    // Normalized name of the album track after this audio's track; it stays null
                    // when the track is last or no album track matches.
                    String next = null;

                    for (int innerIndex = 0; innerIndex < album.tracks.size(); innerIndex++) {
                        Track innerTrack = (Track) album.tracks.get(innerIndex);

                        if (AudioPlaybackService.normalizeTrackName(innerTrack.name).equals(AudioPlaybackService.normalizeTrackName(track.name))) {
                            // The last track has no successor, so next stays null and the audio is
                            // inserted at the front.
                            if (innerIndex != album.tracks.size() - 1) {
                                next = AudioPlaybackService.normalizeTrackName(((Track) album.tracks.get(innerIndex + 1)).name);
                            }

                            break;
                        }
                    }

                    AlbumCacheHelper albumsCacheHelper = new AlbumCacheHelper(service.context);
                    SQLiteDatabase database = albumsCacheHelper.getWritableDatabase();
                    albumsCacheHelper.setupDatabase(database);

                    boolean wasCached = true;
                    // isCached decides between rewriting the album's existing table and creating a
                    // new entry.
                    if (!albumsCacheHelper.isCached(album)) {
                        wasCached = false;
                    } else {
                        ArrayList list = new ArrayList();

                        AudioCacheDatabase audioDatabase = new AudioCacheDatabase(service.context);

                        // Switches the helper to this album's table before buildTableName() is
                        // used for the query and the rewrite.
                        albumsCacheHelper.setAlbum(album);
                        database = albumsCacheHelper.getWritableDatabase();

                        audioDatabase.createTable(audioDatabase.getWritableDatabase());

                        Cursor cursor = database.query(albumsCacheHelper.buildTableName(), null, null, null, null, null, null);
                        if (cursor.moveToFirst()) {
                            int audio_id_index = cursor.getColumnIndex("audio_id");
                            int audio_owner_id_index = cursor.getColumnIndex("audio_owner_id");

                            do {
                                try {
                                    long audio_id = cursor.getLong(audio_id_index);
                                    long audio_owner_id = cursor.getLong(audio_owner_id_index);

                                    // Only audios still present in the audio cache are kept; the
                                    // rest drop out when the table is rewritten.
                                    if (audioDatabase.hasAudio(audio_id, audio_owner_id)) {
                                        Audio audio = audioDatabase.findAudio(audio_id, audio_owner_id);
                                        list.add(audio);
                                    }

                                } catch (Exception e) {
                                    // ignore and continue
                                }
                            } while (cursor.moveToNext());
                        }
                        cursor.close();

                        audioDatabase.close();

                        // insert the audio at the position of the next album track
                        int index = 0;
                        if (next != null) {
                            boolean complete = false;
                            // Three passes as in the album sync: exact match, cached title
                            // containing next, next containing the cached title. Passes do not
                            // break, so the last match in a pass wins. With cached audios [A, B,
                            // C] and next matching C, index is 2 and the list becomes [A, B,
                            // audio, C].
                            for (int innerIndex = 0; innerIndex < list.size(); innerIndex++) {
                                Audio cachedAudio = (Audio)list.get(innerIndex);

                                if (AudioPlaybackService.normalizeTrackName(cachedAudio.title).equals(next)) {
                                    index = innerIndex;
                                    complete = true;
                                }
                            }

                            if (!complete) {
                                for (int innerIndex = 0; innerIndex < list.size(); innerIndex++) {
                                    Audio cachedAudio = (Audio)list.get(innerIndex);

                                    if (AudioPlaybackService.normalizeTrackName(cachedAudio.title).contains(next)) {
                                        index = innerIndex;
                                        complete = true;
                                    }
                                }
                            }

                            if (!complete) {
                                for (int innerIndex = 0; innerIndex < list.size(); innerIndex++) {
                                    Audio cachedAudio = (Audio)list.get(innerIndex);

                                    if (next.contains(AudioPlaybackService.normalizeTrackName(cachedAudio.title))) {
                                        index = innerIndex;
                                    }
                                }
                            }
                        }

                        // The list order becomes the table's row order, because the table is
                        // dropped, recreated and refilled in this order.
                        list.add(index, audio);
                        database.execSQL("DROP TABLE IF EXISTS " + albumsCacheHelper.buildTableName());
                        albumsCacheHelper.setupDatabase(database);

                        ContentValues values = new ContentValues();
                        for (int innerIndex = 0; innerIndex < list.size(); innerIndex++) {
                            Audio cachedAudio = (Audio)list.get(innerIndex);
                            // Entries whose aid or owner_id is not positive are left out of the rewritten
                            // table.
                            if (cachedAudio.aid > 0 && cachedAudio.owner_id > 0) {
                                values.put("audio_id", cachedAudio.aid);
                                values.put("audio_owner_id", cachedAudio.owner_id);

                                database.insert(albumsCacheHelper.buildTableName(), null, values);
                                values.clear();
                            }
                        }
                    }

                    // For an album not yet cached, a table with just this audio is created and the
                    // album's artist, name and image are added to the albums table.
                    if (!wasCached) {
                        com.quavoto.inhaler.helper.WriteInfo("Audio Cache sync: album does not exists");

                        // Add a new entry for the album in the database
                        albumsCacheHelper.setAlbum(album);
                        // setupDatabase is called after setAlbum so that the table named by
                        // buildTableName() exists for this album before the insert.
                        albumsCacheHelper.setupDatabase(database);

                        ContentValues values = new ContentValues();
                        values.put("audio_id", audio.aid);
                        values.put("audio_owner_id", audio.owner_id);

                        database.insert(albumsCacheHelper.buildTableName(), null, values);
                        // Cleared so the audio columns do not carry over into the album row.
                        values.clear();

                        values.put("artist", album.artist.name);
                        values.put("name", album.name);

                        // Same image fallback as the full album sync: image, then alternateImage,
                        // then an empty string.
                        String image = "";
                        if (album.image != null) {
                            image = album.image;
                        } else if (album.alternateImage != null) {
                            image = album.alternateImage;
                        }

                        values.put("image", image);
                        database.insert("albums", null, values);
                    } else {
                        com.quavoto.inhaler.helper.WriteInfo("Audio Cache sync: album does not exists");
                    }

                    albumsCacheHelper.close();
                    // Set only after the cache write completes for a resolved album.
                    succeeded = true;
                }
            }
        } catch (Exception e) {
            com.quavoto.inhaler.helper.WriteError("Error syncing audio: " + e.getMessage());
        }

        return null;
    }

    /**
     * Releases the count taken in onPreExecute whether or not the sync succeeded, letting the
     * service stop once no task is running.
     */
    protected void showResult(String result) {
        super.onPostExecute(result);

        this.service.runningTasks--;
        this.service.stopIfIdle();
    }

    protected String doInBackground(Object... items) {
        return this.syncAudioInBackground(items);
    }

    protected void onPostExecute(String result) {
        this.showResult(result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        helper = new MusicCache(service.context);
        // Counted on the UI thread before the work starts, matching the decrement in showResult.
        this.service.runningTasks++;
        this.service.started = true;
    }
}
