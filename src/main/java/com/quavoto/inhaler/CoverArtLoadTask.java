/*
 * Finds cover art URLs for one Audio and hands them to the service. It first looks in the local
 * arts table by normalized title and artist, and counts a hit only when the URL for the preferred
 * quality is present. On a miss it may ask Last.fm instead. It then fills gaps between sizes,
 * publishes the chosen and fallback URLs to service.updateAudioCover on the UI thread, and writes
 * them to arts. service.boundClients stays raised from onPreExecute to onPostExecute, where the
 * notification is also refreshed if this audio is still current.
 */
package com.quavoto.inhaler;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.quavoto.inhaler.LastfmApi.Album;
import com.quavoto.inhaler.LastfmApi.LastfmClient;
import com.quavoto.inhaler.LastfmApi.Track;
import com.perm.kate.api.Audio;

class CoverArtLoadTask extends AsyncTask<Object, String, Void> {
    Audio audio;
    /**
     * Saved so the UI-thread callbacks can match the result against the queue.
     */
    long audioId;
    /**
     * Preference read on the UI thread; per the checks below "1" means best, "2" medium and "3"
     * low, with "1" as default.
     */
    String coverQuality;
    /**
     * Filled from the cache row or from Last.fm; stays null if neither produced data.
     */
    Track track;

    final AudioPlaybackService service;

    CoverArtLoadTask(AudioPlaybackService parent) {
        super();
        service = parent;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ++service.boundClients;
        // Any value other than 1, 2 or 3 never counts as a cache hit and always loads "default".
        coverQuality = PreferenceManager.getDefaultSharedPreferences(service.appContext).
                getString("cover_quality", "1");
    }

    protected Void loadCover(Object... args) {
        audio = (Audio)args[0];
        audioId = audio.aid;

        boolean cacheHit = false;
        SQLiteDatabase sdb = null;
        Cursor cursor = null;

        try {
            String queryString = "select * from arts where title=? and artist=?";
            String[] queryArgs = {
                    AudioPlaybackService.normalizeText(audio.title),
                    AudioPlaybackService.normalizeText(audio.artist) };
            // The same handle is reused for the insert further down.
            sdb = service.playbackHelper.getWritableDatabase();
            service.playbackHelper.prepareDatabase(sdb);
            cursor = sdb.rawQuery(queryString, queryArgs);
            // Any matching row builds an empty Track first, so track.album is non-null afterwards
            // even when no wanted column holds a value.
            if (cursor.getCount() > 0) {
                track = new Track();
                track.album = new Album();

                if (cursor.moveToFirst()) {
                    int ibest = cursor.getColumnIndex("cover_best");
                    int imedium = cursor.getColumnIndex("cover_medium");
                    int ilow = cursor.getColumnIndex("cover_low");
                    int idefault = cursor.getColumnIndex("cover_small");

                    // A failure reading one column is absorbed here, so the fields after it stay
                    // null.
                    try {
                        track.album.coverBest = cursor.getString(ibest);
                        track.album.coverMedium = cursor.getString(imedium);
                        track.album.coverLow = cursor.getString(ilow);
                        track.album.coverSmall = cursor.getString(idefault);
                    } catch (Exception ex) {
                    }
                }

                // Only the size matching coverQuality decides a hit. Example: quality "2" with
                // only cover_best cached is a miss and goes on to Last.fm.
                if (coverQuality.equals("1") && track.album.coverBest != null) {
                    cacheHit = true;
                }
                if (coverQuality.equals("2") && track.album.coverMedium != null) {
                    cacheHit = true;
                }
                if (coverQuality.equals("3") && track.album.coverLow != null) {
                    cacheHit = true;
                }
            }
            else { cacheHit = false; }
        }
        catch (Exception e) { }

        // On a miss with Last.fm disabled, track keeps any partial cache data and the fallback
        // logic below works from that.
        if (cacheHit == false) {
            if (WkPrefs.loadCoversFromLastfm) {
                LastfmClient client = new LastfmClient(Const.LASTFM_API_KEY, service.appContext, null);
                try {
                    // The Last.fm result replaces track entirely; if the call throws, track keeps
                    // its cached value.
                    track = client.getTrackInfo(audio.title, audio.artist, null);
                } catch (Exception ex) {
                    helper.WriteDebug("Can't get track data. " + ex.getMessage());
                }
            }
        }

        try {
            String defaultUrl = "default";
            String bestUrl = null;
            String mediumUrl = null;
            String lowUrl = null;

            // Missing sizes borrow from smaller ones: medium fills a missing best, and low fills
            // both when neither exists. Example: only coverLow = L gives best L, medium L, low L
            // and default L.
            if (track != null && track.album != null) {
                if (track.album.coverBest != null) { bestUrl = track.album.coverBest; }
                if (track.album.coverMedium != null) { mediumUrl = track.album.coverMedium; if (track.album.coverBest == null) { bestUrl = track.album.coverMedium; } }
                if (track.album.coverLow != null) { lowUrl = track.album.coverLow; if (track.album.coverMedium == null && track.album.coverBest == null) {
                    bestUrl = track.album.coverLow; mediumUrl = track.album.coverLow; } }
                if (track.album.coverLow != null) { defaultUrl = track.album.coverLow; }
                else if (track.album.coverSmall != null) { defaultUrl = track.album.coverSmall; }
            }

            // If the preferred size is still null, loadUrl stays "default" and no other size is
            // tried. Example: quality "3" with only coverBest set gives "default".
            String loadUrl = "default";

            if (coverQuality.equals("1") && bestUrl != null) { loadUrl = bestUrl; }
            else if (coverQuality.equals("2") && mediumUrl != null) { loadUrl = mediumUrl; }
            else if (coverQuality.equals("3") && lowUrl != null) { loadUrl = lowUrl; }

            // Runs applyCover on the UI thread with loadUrl first and defaultUrl second.
            publishProgress(loadUrl, defaultUrl);

            // Writes a row only when at least one size URL exists and defaultUrl was reassigned
            // from coverLow or coverSmall.
            if ((bestUrl != null || mediumUrl != null || lowUrl != null) && defaultUrl != "default") {
                ContentValues cv = new ContentValues();
                cv.put("title", AudioPlaybackService.normalizeText(audio.title));
                cv.put("artist", AudioPlaybackService.normalizeText(audio.artist));
                cv.put("cover_best", bestUrl);
                cv.put("cover_medium", mediumUrl);
                cv.put("cover_low", lowUrl);
                cv.put("cover_small", defaultUrl);
                // sdb is still null only when the first block failed before opening the database.
                if (sdb == null) { sdb = service.playbackHelper.getWritableDatabase(); }
                sdb.insert("arts", null, cv);
            }
        }
        catch (Exception ex) {
            helper.WriteDebug("errorUpdating");
        }
        // Reached even when either block failed, since both catch Exception.
        if (cursor != null) { cursor.close(); }
        return null;
    }

    /**
     * loadUrls[0] is the URL for the preferred quality and loadUrls[1] the fallback, in the order
     * published by loadCover.
     */
    protected void applyCover(String... loadUrls) {
        service.updateAudioCover(audioId, loadUrls[0], loadUrls[1]);
    }

    @Override
    protected Void doInBackground(Object... args) {
        return loadCover(args);
    }

    @Override
    protected void onProgressUpdate(String... loadUrls) {
        applyCover(loadUrls);
    }

    protected void finishLoading(Void v) {
        super.onPostExecute(v);

        // The notification is refreshed only if this audio is still at queuePosition and playback
        // is active, so a late result for a skipped track leaves it alone.
        if (AudioPlaybackService.queue != null) {
            try {
                Audio currentAudio = (Audio) AudioPlaybackService.queue.get(service.queuePosition);
                if (audioId == currentAudio.aid) {
                    if (service.mediaPlayer != null && currentAudio != null && AudioPlaybackService.playbackActive) {
                        service.updateNotification(currentAudio, (service.mediaPlayer.isPlaying()));
                    }
                }
            } catch (Exception e) {
                // Any failure here, such as a bad queue index, is only printed and the count is
                // still released below.
                e.printStackTrace();
            }
        }
        // Pairs with the increment in onPreExecute.
        --service.boundClients;
        service.quitIfIdle();
    }

    @Override
    protected void onPostExecute(Void v) {
        finishLoading(v);
    }
}
