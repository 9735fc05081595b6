/*
 * Opens the action menu for a track when its menu button is clicked. Each click checks the cache
 * database by aid and owner_id, so the fourth item reads as either remove-from-cache or cache-it.
 * It then passes that state and a new MusicCache to AudioMenuActionListener, which acts on the
 * chosen position.
 */
package com.quavoto.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.quavoto.inhaler.AudioCacheDatabase;
import com.quavoto.inhaler.MusicCache;
import com.quavoto.inhaler.R;

class AudioMenuListener implements View.OnClickListener {
    final AudioView audioView;
    final Context context;

    AudioMenuListener(AudioView av, Context ctx) {
        this.audioView = av;
        this.context = ctx;
    }

    @Override
    public void onClick(View v) {
        // A new database helper and cache manager are created on every click.
        AudioCacheDatabase cacheDb = new AudioCacheDatabase(context);
        MusicCache cache = new MusicCache(context);
        // This snapshot is what the action listener later uses to choose between caching and
        // removing.
        boolean alreadyCached = cacheDb.hasAudio(audioView.mAudio.aid, audioView.mAudio.owner_id);
        String cacheLabel = context.getString(alreadyCached ? R.string.remove_from_cache : R.string.cache_it);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The order of this array sets the indices that AudioMenuActionListener switches on, so
        // both must change together.
        String[] actions = new String[]{context.getString(R.string.performer_info),
                context.getString(R.string.goToSearch),
                context.getString(R.string.similar_tracks),
                cacheLabel,
                context.getString(R.string.add_to_queue),
                context.getString(R.string.add_to_my_music)};
        builder.setItems(actions, new AudioMenuActionListener(this,alreadyCached,cache));
        builder.setTitle(audioView.mAudio.artist + " - " + audioView.mAudio.title);
        builder.show();
    }
}
