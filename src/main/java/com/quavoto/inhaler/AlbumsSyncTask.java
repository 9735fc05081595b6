/*
 * Rebuilds the on-device album cache from the locally cached audios and Last.fm metadata, as a
 * background task owned by an UploaderService. onPreExecute loads the pending cached audios,
 * reserves a notification id and counts the task in service.runningTasks. syncInBackground then
 * works in four passes: it reloads stored albums and attaches their stored audio rows to Last.fm
 * track lists, removing each attached audio from pendingAudios; it looks up each remaining audio
 * on Last.fm; it resolves each found track to an album; and it deletes and rewrites the album
 * database. Progress reaches the notification through publishProgress and onProgressUpdate, and
 * reaches the sync screen through broadcastProgress, which reads the shared status fields. Both
 * showResult and finish decrement runningTasks and ask the service to stop when idle.
 */
package com.quavoto.inhaler;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.quavoto.inhaler.LastfmApi.Album;
import com.quavoto.inhaler.LastfmApi.Artist;
import com.quavoto.inhaler.LastfmApi.LastfmClient;
import com.quavoto.inhaler.LastfmApi.Track;
import com.perm.kate.api.Audio;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
class AlbumsSyncTask extends AsyncTask<Object, Integer, String> {

    /**
     * Owning service; supplies the context, the notification id counter and the runningTasks count
     * that this task must keep balanced.
     */
    final UploaderService service;

    boolean succeeded = false;
    int maxProgress = 1;

    MusicCache helper;
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;

    int notificationId;
    /**
     * Raw list of Audio objects loaded in onPreExecute; the first pass removes the audios it
     * attaches, so the second pass only looks up the rest.
     */
    ArrayList pendingAudios;

    /**
     * Maximum shared by the notification bar and the broadcast: 100 during the indeterminate
     * passes and pendingAudios.size() during the per-audio pass.
     */
    int maxProgressValue = 0;
    String statusTitle;
    String statusDetail;

    /**
     * True while the pass has no countable steps; copied into both the notification bar and the
     * broadcast "intermediate" extra.
     */
    boolean indeterminate = true;
    /**
     * Once set, every later notification update replaces the content text with currentItemText.
     */
    boolean showItemText = false;
    String currentItemText;

    int progress = 0;

    public AlbumsSyncTask(UploaderService service) {
        super();
        this.service = service;
    }

    /**
     * Cancellation path: removes the notification, tells the sync screen to close, and releases
     * this task's count on the service, the same bookkeeping showResult does on normal completion.
     */
    private void finish() {
        notificationManager.cancel(notificationId);

        Intent intent = new Intent("com.quavoto.inhaler.updatecachesyncui");
        intent.putExtra("finish", true);
        service.sendBroadcast(intent);

        this.service.runningTasks--;
        this.service.stopIfIdle();
    }

    /**
     * Runs on the worker thread. Any exception not caught by an inner handler lands in the outer
     * catch, so succeeded stays false and showResult reports failure.
     */
    protected String syncInBackground(Object... items) {
        try {
            ArrayList albums = null;
            ArrayList tracks = null;

            LastfmClient client = new LastfmClient(Const.LASTFM_API_KEY, service.context, null);

            indeterminate = true;
            statusTitle = service.getString(R.string.getting_albums_info);
            // With indeterminate true, the value 100 only makes the notification refresh; the bar
            // shows no real position.
            this.publishProgress(100);

            progress = 100;
            maxProgressValue = 100;
            statusDetail = "";

            broadcastProgress();

            albums = new ArrayList();

            try {
                // One helper serves the whole first pass: setAlbum below switches which per-album
                // table buildTableName() names, so the query for an album's audios must follow
                // setAlbum for that album.
                AlbumCacheHelper albumsCache = new AlbumCacheHelper(service.context);
                SQLiteDatabase database = albumsCache.getWritableDatabase();
                albumsCache.setupDatabase(database);

                Cursor cursor = database.query("albums", null, null, null, null, null, null);
                if (cursor.moveToFirst()) {
                    int name_index = cursor.getColumnIndex("name");
                    int image_index = cursor.getColumnIndex("image");
                    int artist_index = cursor.getColumnIndex("artist");
                    do {
                        try {
                            Album album = new Album();
                            Artist artist = new Artist();

                            album.name = cursor.getString(name_index);
                            album.image = cursor.getString(image_index);
                            // Both image fields come from the single stored image column, so the
                            // fallback used when saving finds the same value.
                            album.alternateImage = cursor.getString(image_index);

                            artist.name = cursor.getString(artist_index);
                            album.artist = artist;

                            // A row that fails to read is skipped, not fatal, so one bad row does
                            // not lose the rest of the cache.
                            albums.add(album);
                        } catch (Exception e) {
                            // ignore and continue.
                        }
                    } while (cursor.moveToNext());
                } else {
                    cursor.close();
                }

                AudioCacheDatabase audioDatabase = new AudioCacheDatabase(service.context);
                // Makes sure the audio table exists before hasAudio and findAudio are called on it
                // below.
                audioDatabase.createTable(audioDatabase.getWritableDatabase());

                for (int singleAlbumIndex = 0; singleAlbumIndex < albums.size(); singleAlbumIndex++) {
                    Album singleAlbum = (Album) albums.get(singleAlbumIndex);

                    // Checked once per album, so a cancel takes effect between albums and not in
                    // the middle of one.
                    if (this.isCancelled()) {
                        this.finish();
                        return null;
                    }

                    this.showItemText = true;
                    this.currentItemText = singleAlbum.artist.name + " - " + singleAlbum.name;

                    this.publishProgress(100);
                    progress = 100;
                    statusDetail = this.currentItemText;
                    broadcastProgress();

                    // When Last.fm returns nothing, the album gets an empty track list, so every
                    // stored audio below is appended as an extra track rather than lost.
                    Album albumInfo = client.getAlbumInfo(singleAlbum.artist.name, singleAlbum.name, null);
                    if (albumInfo != null) {
                        singleAlbum.tracks = albumInfo.tracks;
                    } else {
                        singleAlbum.tracks = new ArrayList();
                    }

                    albumsCache.setAlbum(singleAlbum);

                    // Reads the audio rows stored for the album just passed to setAlbum.
                    Cursor audiosCursor = database.query(albumsCache.buildTableName(), null, null, null, null, null, null);
                    if (audiosCursor.moveToFirst()) {
                        int audio_id_index = audiosCursor.getColumnIndex("audio_id");
                        int audio_owner_id_index = audiosCursor.getColumnIndex("audio_owner_id");

                        do {
                            try {
                                long audio_id = audiosCursor.getLong(audio_id_index);
                                long audio_owner_id = audiosCursor.getLong(audio_owner_id_index);

                                // Rows whose audio is no longer in the audio cache are skipped and
                                // are therefore dropped when the database is rewritten.
                                if (audioDatabase.hasAudio(audio_id, audio_owner_id)) {
                                    Audio audio = audioDatabase.findAudio(audio_id, audio_owner_id);
                                    Track track = new Track();

                                    track.artist = new Artist();
                                    track.artist.name = audio.artist;

                                    track.name = audio.title;
                                    track.audioId = audio.aid;
                                    track.audioOwnerId = audio.owner_id;

                                    // match the album tracks by exact name, then by partial name
                                    boolean complete = false;
                                    // First of three matching passes on normalized names: exact
                                    // equality, then album track name containing the audio title,
                                    // then audio title containing the album track name. A later
                                    // pass runs only when no earlier one matched, and each pass
                                    // updates every track that matches, not just the first. If the
                                    // normalized album track is "intro" and the normalized audio
                                    // title is "intro live", only the third pass matches.
                                    for (int innerIndex = 0; innerIndex < singleAlbum.tracks.size(); innerIndex++) {
                                        Track innerTrack = (Track) singleAlbum.tracks.get(innerIndex);
                                        if (AudioPlaybackService.normalizeTrackName(innerTrack.name).equals(AudioPlaybackService.normalizeTrackName(track.name))) {
                                            innerTrack.artist = new Artist();
                                            innerTrack.artist.name = track.artist.name;
                                            innerTrack.name = track.name;
                                            innerTrack.audioId = track.audioId;
                                            innerTrack.audioOwnerId = track.audioOwnerId;
                                            complete = true;
                                        }
                                    }

                                    if (!complete) {
                                        for (int innerIndex = 0; innerIndex < singleAlbum.tracks.size(); innerIndex++) {
                                            Track innerTrack = (Track) singleAlbum.tracks.get(innerIndex);
                                            if (AudioPlaybackService.normalizeTrackName(innerTrack.name).contains(AudioPlaybackService.normalizeTrackName(track.name))) {
                                                innerTrack.artist = new Artist();
                                                innerTrack.artist.name = track.artist.name;
                                                innerTrack.name = track.name;
                                                innerTrack.audioId = track.audioId;
                                                innerTrack.audioOwnerId = track.audioOwnerId;
                                                complete = true;
                                            }
                                        }
                                    }

                                    if (!complete) {
                                        for (int innerIndex = 0; innerIndex < singleAlbum.tracks.size(); innerIndex++) {
                                            Track innerTrack = (Track) singleAlbum.tracks.get(innerIndex);
                                            if (AudioPlaybackService.normalizeTrackName(track.name).contains(AudioPlaybackService.normalizeTrackName(innerTrack.name))) {
                                                innerTrack.artist = new Artist();
                                                innerTrack.artist.name = track.artist.name;
                                                innerTrack.name = track.name;
                                                innerTrack.audioId = track.audioId;
                                                innerTrack.audioOwnerId = track.audioOwnerId;
                                                complete = true;
                                            }
                                        }
                                    }

                                    // An audio that matches no album track is kept as an extra
                                    // track so it is still written back when the album is saved.
                                    if (!complete) {
                                        singleAlbum.tracks.add(track);
                                    }

                                    // Remove from pending audios
                                    for (int index = 0; index < pendingAudios.size(); index++) {
                                        Audio tempAudio = (Audio)pendingAudios.get(index);
                                        if (tempAudio.owner_id == audio.owner_id && tempAudio.aid == audio.aid) {
                                            pendingAudios.remove(tempAudio);
                                            break;
                                        }
                                    } // for
                                } // if has audio
                            } catch (Exception exc2) {
                                // ignore and continue
                            }
                        } while (audiosCursor.moveToNext());
                    } else {
                        audiosCursor.close();
                    } // have audios
                } // for all albums

                albumsCache.close();
            } catch (SQLiteCantOpenDatabaseException e) {
                com.quavoto.inhaler.helper.WriteError("Read albums: Cant open SQLite DB");

            }

            // Per-audio pass: the bar becomes determinate, with the loop index as progress out of
            // pendingAudios.size().
            maxProgressValue = pendingAudios.size();
            statusTitle = service.getString(R.string.getting_tracks_info);
            indeterminate = false;

            tracks = new ArrayList();
            for (int index = 0; index < pendingAudios.size(); index++) {
                if (this.isCancelled()) {
                    this.finish();
                    return null;
                }

                // Cancellation is checked before each Last.fm request, so a cancel waits at most
                // for the request in flight.
                this.publishProgress(index);
                Track track = null;

                Audio audio = (Audio)pendingAudios.get(index);

                statusDetail = audio.artist + " - " + audio.title;
                progress = index;
                broadcastProgress();

                try {
                    track = client.getTrack(audio.title, audio.artist, null);

                    if (track != null) {
                        // A track found without an album name is fetched again through
                        // getTrackInfo, which replaces the first result.
                        if (track.album.name == null || "".equals(track.album.name)) {
                            track = client.getTrackInfo(audio.title, audio.artist, null, false);
                        }

                        // Copies the cached audio's ids onto the Last.fm track so later passes can
                        // link album tracks back to this audio.
                        track.audioId = audio.aid;
                        track.audioOwnerId = audio.owner_id;

                        tracks.add(track);
                    }
                } catch (Exception e) {
                    // A failed lookup is logged and the loop moves on, so one bad audio does not
                    // stop the rest.
                    com.quavoto.inhaler.helper.WriteError("Error getting track info: " + e.getMessage());
                }
            } // sync audios

            // Get albums
            indeterminate = true;
            statusTitle = service.getString(R.string.getting_albums_info);
            this.publishProgress(100);
            statusDetail = "";
            broadcastProgress();

            // Album pass: each found track joins an album already in the list when the normalized
            // album names are equal and the artist names are equal ignoring case; otherwise the
            // album is fetched and appended, so later tracks of the same album reuse it.
            for (int index = 0; index < tracks.size(); index++) {
                if (this.isCancelled()) {
                    this.finish();
                    return null;
                }

                Album tempAlbum = null;
                Track track = (Track)tracks.get(index);

                boolean exists = false;
                for (int albumIndex = 0; albumIndex < albums.size(); albumIndex++) {
                    Album album = (Album)albums.get(albumIndex);
                    if (AudioPlaybackService.normalizeTrackName(track.album.name).equals(AudioPlaybackService.normalizeTrackName(album.name)) &&
                        track.artist.name.equalsIgnoreCase(album.artist.name)) {

                        exists = true;
                        tempAlbum = album;
                        break;
                    }
                } // check if exists

                if (!exists) {
                    try {
                        // A null result leaves tempAlbum null, so the track is skipped below and
                        // its audio is not written.
                        tempAlbum = client.getAlbumInfo(track.artist.name, track.album.name, null);
                        if (tempAlbum != null) {
                            albums.add(tempAlbum);
                        }
                    } catch (Exception exc2) {
                        com.quavoto.inhaler.helper.WriteError("Error getting album info: " + exc2.getMessage());
                    }
                }

                if (tempAlbum != null) {
                    this.showItemText = true;
                    this.currentItemText = tempAlbum.artist.name + " - " + tempAlbum.name;

                    this.publishProgress(100);
                    statusDetail = this.currentItemText;
                    broadcastProgress();

                    if (tempAlbum.tracks != null) {
                        for (int innerIndex = 0; innerIndex < tempAlbum.tracks.size(); innerIndex++) {
                            Track tempTrack = (Track)tempAlbum.tracks.get(innerIndex);

                            // Ids go to the first album track whose artist and name both equal the
                            // track's ignoring case; with no such track the audio is not saved
                            // under this album.
                            if (tempTrack.artist.name.equalsIgnoreCase(track.artist.name) &&
                                tempTrack.name.equalsIgnoreCase(track.name)) {

                                tempTrack.audioId = track.audioId;
                                tempTrack.audioOwnerId = track.audioOwnerId;
                                break;
                            }
                        }
                    }
                } // if the album is resolved
            } // for all tracks

            if (albums.size() > 0) {
                // The whole album database is deleted only when there is something to write, so an
                // empty result keeps the old cache.
                service.context.deleteDatabase("AlbumsCache");
            }

            for (int index = 0; index < albums.size(); index++) {
                try {
                    Album album = (Album)albums.get(index);

                    // A helper built with the album names that album's table through
                    // buildTableName().
                    AlbumCacheHelper helper = new AlbumCacheHelper(service.context, album);
                    SQLiteDatabase database = helper.getWritableDatabase();
                    helper.setupDatabase(database);

                    ContentValues values = new ContentValues();

                    // A null track list throws here, and the catch below skips this album alone.
                    for (int innerIndex = 0; innerIndex < album.tracks.size(); innerIndex++) {
                        Track track = (Track) album.tracks.get(innerIndex);

                        // Only tracks with a positive audioId and an owner id other than -1 get a
                        // row; tracks Last.fm listed but no cached audio matched are left out.
                        if (track.audioId > 0 && track.audioOwnerId != -1) {
                            values.put("audio_id", track.audioId);
                            values.put("audio_owner_id", track.audioOwnerId);

                            database.insert(helper.buildTableName(), null, values);
                            // Clearing after each insert stops track columns from carrying over
                            // into the next row, including the album row built below.
                            values.clear();
                        }
                    }

                    values.put("artist", album.artist.name);
                    values.put("name", album.name);

                    // The image falls back from image to alternateImage and finally to an empty
                    // string, so the column always gets a non-null value.
                    String image = "";
                    if (album.image != null) {
                        image = album.image;
                    } else if (album.alternateImage != null) {
                        image = album.alternateImage;
                    }

                    values.put("image", image);
                    database.insert("albums", null, values);
                } catch (Exception e) {
                    com.quavoto.inhaler.helper.WriteError("Error saving album: " + e.getMessage());
                }
            }

            // Reached only when no exception escaped to the outer catch.
            succeeded = true;
        } catch (Exception e) {
            com.quavoto.inhaler.helper.WriteError("Error syncing audios: " + e.getMessage());
        }

        return null;
    }

    /**
     * Sends the current status fields to the sync screen; "intermediate" carries the indeterminate
     * flag and "text1"/"text2" carry the title and detail lines.
     */
    public void broadcastProgress() {
        Intent intent = new Intent("com.quavoto.inhaler.updatecachesyncui");
        intent.putExtra("intermediate", indeterminate);
        intent.putExtra("text2", statusDetail);
        intent.putExtra("text1", statusTitle);
        intent.putExtra("max_progress", maxProgressValue);
        intent.putExtra("progress", progress);
        service.sendBroadcast(intent);
    }

    /**
     * Runs on the UI thread after a normal completion. On success it shows a toast, removes the
     * progress notification and sends a ready broadcast; on failure it turns the notification into
     * a failure notice.
     */
    protected void showResult(String result) {
        super.onPostExecute(result);

        if (succeeded) {
            Toast.makeText(service.context, service.context.getString(R.string.albums_syncing_complete), Toast.LENGTH_LONG).show();
            notificationManager.cancel(notificationId);

            Intent intent = new Intent("BLABLABLA");
            intent.putExtra("ready", true);
            service.sendBroadcast(intent);
        } else {
            // setProgress(0, 0, false) removes the progress bar from the notification.
            notificationBuilder.setContentText(service.context.getString(R.string.sync_failed))
                    .setProgress(0, 0, false)
                    .setSmallIcon(R.drawable.ic_stat_alerts_and_states_warning)
                    .setTicker(service.context.getString(R.string.sync_failed));

            notificationManager.notify(notificationId, notificationBuilder.build());
        }

        // Both outcomes close the sync screen and release the task's count on the service.
        Intent intent = new Intent("com.quavoto.inhaler.updatecachesyncui");
        intent.putExtra("finish", true);
        service.sendBroadcast(intent);

        this.service.runningTasks--;
        this.service.stopIfIdle();
    }

    /**
     * args[0] is the value passed to publishProgress: 100 during indeterminate passes and the
     * audio index during the per-audio pass.
     */
    protected void updateNotification(Integer... args) {
        notificationBuilder.setProgress(maxProgressValue, args[0], indeterminate);

        // Without item text the content text set when the notification was built stays.
        if (this.showItemText) {
            notificationBuilder.setContentText(currentItemText);
        }
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    protected String doInBackground(Object... items) {
        return this.syncInBackground(items);
    }

    protected void onPostExecute(String result) {
        this.showResult(result);
    }

    /**
     * Runs on the UI thread before doInBackground, so the running count and notification id are
     * reserved before any work starts.
     */
    protected void onPreExecute() {
        super.onPreExecute();
        helper = new MusicCache(service.context);

        this.service.runningTasks++;
        // Each task takes the service's next id and advances it, so concurrent tasks update
        // separate notifications.
        this.notificationId = this.service.nextNotificationId;

        this.service.nextNotificationId++;

        // This list drives the whole sync; it must be loaded here because syncInBackground reads
        // it without a null check.
        pendingAudios = TracksFragment.loadCachedTracks(service.context);
        statusTitle = service.getString(R.string.getting_tracks_info);

        Intent intent = new Intent(service.context, CacheSyncActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(service.context,
                0, intent, Intent.FLAG_ACTIVITY_NEW_TASK); // pending intent for the notification
        notificationManager = (NotificationManager)service.context.getSystemService(Context.NOTIFICATION_SERVICE);

        // With nothing to sync, finish releases the count and cancel(true) makes AsyncTask deliver
        // onCancelled instead of onPostExecute, so showResult does not release it a second time.
        if (pendingAudios == null || pendingAudios.size() == 0) {
            this.finish();
            this.cancel(true);
        } else {
            // The sync screen opens directly, and the same intent opens it again from the
            // notification.
            service.startActivity(intent);
            notificationBuilder = new NotificationCompat.Builder(service.context);
            notificationBuilder.setTicker(service.context.getString(R.string.albums_syncing));
            notificationBuilder.setContentTitle(service.context.getString(R.string.albums_syncing))
                    .setSmallIcon(R.drawable.ic_stat_sync)
                    .setContentIntent(pendingIntent);
            // Starts with maximum 0 and an indeterminate bar, since nothing has been counted yet.
            notificationBuilder.setProgress(maxProgressValue, 0, indeterminate);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    /**
     * Runs on the UI thread for each publishProgress call made in syncInBackground.
     */
    protected void onProgressUpdate(Integer... args) {
        this.updateNotification(args);
    }
}
