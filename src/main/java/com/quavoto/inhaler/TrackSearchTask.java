/*
 * Searches the VK audio catalog for a replacement for one queue entry and swaps in the best match.
 * search builds a query from the target's artist and title and fetches results in the background.
 * chooseMatch then runs on the UI thread and tries three passes of decreasing strictness, calling
 * updateQueueItem for the first match. If nothing matches, it either plays the next position or
 * shows a toast, depending on Counter.player_in_front. service.boundClients stays raised for the
 * task's lifetime.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.Audio;

import java.util.ArrayList;

class TrackSearchTask extends AsyncTask<Object, Void, Void> {
    ArrayList<Audio> tracks;
    Audio target;
    long targetId;
    /**
     * Query after prepareSearchQuery; chooseMatch compares candidates against its normalized form.
     */
    String searchKey;
    /**
     * Queue position to replace, or whose successor is played if nothing matches.
     */
    int targetIndex;

    final AudioPlaybackService service;

    TrackSearchTask(AudioPlaybackService parent) {
        super();
        service = parent;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ++service.boundClients;
    }

    protected Void search(Object... args) {
        target = (Audio)args[0];
        // args[1] must be a boxed Integer, which is unboxed into the queue index.
        targetIndex = (int)(Integer)args[1];
        targetId = target.aid;
        // The query is the target's artist and title joined by a space.
        searchKey = AudioPlaybackService.prepareSearchQuery(target.artist + " " + target.title);

        try {
            // On failure tracks stays null, all three passes are skipped and the not-found
            // handling runs.
            tracks = service.vkApi.searchAudio(searchKey, "0", false, false, 300L, 0L);
        } catch (Exception ex) {
            helper.WriteDebug("Can't get user data. " + ex.getMessage());
        }
        return null;
    }

    @Override
    protected Void doInBackground(Object... args) { return search(args); }

    protected void chooseMatch(Void v) {
        super.onPostExecute(v);
        boolean foundAudio = false;

        if (tracks != null) {
            String searchString = searchKey;
            // The key has been through both prepareSearchQuery and normalizeText, while each
            // candidate goes only through normalizeText.
            String searchKeyComp = AudioPlaybackService.normalizeText(searchString);

            // First pass needs the same normalized text and duration within 4 either way. Example: a
            // target of 200 accepts 196 to 204 but not 205. Within each pass the first match in
            // list order wins.
            for (int i = 0; i < tracks.size(); ++i) {
                Audio newAudio = tracks.get(i);
                String audioString = newAudio.artist + " " + newAudio.title;
                long deltaLength = newAudio.duration - target.duration;
                if (searchKeyComp.equals(AudioPlaybackService.normalizeText(audioString))) {
                    if (deltaLength > -5 && deltaLength < 5) {
                        service.updateQueueItem(targetIndex, newAudio);
                        foundAudio = true;
                        break;
                    }
                }
            }

            if (!foundAudio) {
                // Second pass only needs the candidate text to contain the key, with the same duration
                // window.
                for (int i = 0; i < tracks.size(); ++i) {
                    Audio newAudio = tracks.get(i);
                    String audioString = newAudio.artist + " " + newAudio.title;
                    long deltaLength = newAudio.duration - target.duration;
                    if (AudioPlaybackService.normalizeText(audioString).contains(searchKeyComp)) {
                        if (deltaLength > -5 && deltaLength < 5) {
                            service.updateQueueItem(targetIndex, newAudio);
                            foundAudio = true;
                            break;
                        }
                    }
                }
            }

            if (!foundAudio) {
                // Last pass needs exact text but accepts any duration value.
                for (int i = 0; i < tracks.size(); ++i) {
                    Audio newAudio = tracks.get(i);
                    String audioString = newAudio.artist + " " + newAudio.title;
                    // Logs the key and each candidate in lower case for every candidate checked in
                    // this pass.
                    helper.WriteDebug(searchString.toLowerCase());
                    helper.WriteDebug(audioString.toLowerCase());
                    if (searchKeyComp.equals(AudioPlaybackService.normalizeText(audioString))) {
                        service.updateQueueItem(targetIndex, newAudio);
                        foundAudio = true;
                        break;
                    }
                }
            }

        }

        // With the player screen not in front, playback moves on to targetIndex + 1, e.g. a failed
        // lookup at 3 plays 4. With it in front, only a toast is shown.
        if (foundAudio == false) {
            if (!Counter.player_in_front) {
                int newIndex = targetIndex + 1;
                service.playTrack(newIndex);
            }
            else {
                Toast.makeText(service.appContext, service.appContext.getString(R.string.track_not_found), Toast.LENGTH_SHORT).show();
            }
        }

        // Released after any playTrack call, matching the increment in onPreExecute.
        --service.boundClients;
        service.quitIfIdle();
    }

    @Override
    protected void onPostExecute(Void v) { chooseMatch(v); }
}
