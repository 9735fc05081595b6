/*
 * Click handler that opens a Google Play music search for the audio's artist, then finishes the
 * warning activity.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.perm.kate.api.Audio;

class PlayStoreSearchClickListener implements View.OnClickListener {
    final AudioWarningActivity activity;
    final Audio audio;

    PlayStoreSearchClickListener(AudioWarningActivity parent, Audio a) {
        activity = parent;
        audio = a;
    }

    public void onClick(View view) {
        if (audio != null) {
            // artist is URL-encoded, so spaces or ampersands can't break the query string.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/search?q="
                            + Uri.encode(audio.artist) + "&c=music&docType=3")));
        }
        // Runs even when audio is null, so the activity closes on every click.
        activity.finish();
    }
}
