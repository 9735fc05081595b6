/*
 * Responds to a long press in FriendsFragment's track list. It looks up the track, asks
 * AudioCacheDatabase whether it is cached, and shows a five-item dialog titled "artist - title".
 * The pick goes to AudioActionListener.
 */
package com.quavoto.inhaler.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.quavoto.inhaler.AudioCacheDatabase;
import com.quavoto.inhaler.R;
import com.perm.kate.api.Audio;

class AudioLongClickListener implements AdapterView.OnItemLongClickListener {
    final FriendsFragment owner;

    AudioLongClickListener(FriendsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final Audio audio = (Audio) owner.adapter.getItem(position);
        AudioCacheDatabase db = new AudioCacheDatabase(owner.getActivity());
        // Checked once per press, and both the fourth label and AudioActionListener's choice 3
        // follow this value.
        boolean inCache = db.hasAudio(audio.aid, audio.owner_id);

        String[] items = {owner.getString(R.string.performer_info), owner.getString(R.string.goToSearch), owner.getString(R.string.similar_tracks),
                inCache ? owner.getString(R.string.remove_from_cache) : owner.getString(R.string.cache_it), owner.getString(R.string.add_to_queue)};
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
        builder.setItems(items, new AudioActionListener(this, audio, inCache));
        builder.setTitle(audio.artist + " - " + audio.title);
        builder.show();
        // Returning true consumes the press, so FriendItemClickListener's playback does not also
        // run.
        return true;
    }
}
