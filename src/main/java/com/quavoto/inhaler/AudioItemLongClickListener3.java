/*
 * Opens a five-item menu for a long-pressed cached track, titled with artist and title, and passes
 * the choice and that track to AudioMenuClickListener3.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Audio;

class AudioItemLongClickListener3 implements AdapterView.OnItemLongClickListener {
    final MusicListFragment fragment;

    AudioItemLongClickListener3(MusicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        Audio audio = (Audio) fragment.adapter.getItem(position);
        // AudioMenuClickListener3 reads the chosen index against this order: 0 performer info, 1
        // search, 2 similar tracks, 3 remove from cache, 4 add to queue.
        String[] menuItems = new String[]{fragment.getString(R.string.performer_info), fragment.getString(R.string.goToSearch),
                fragment.getString(R.string.similar_tracks), fragment.getString(R.string.remove_from_cache), fragment.getString(R.string.add_to_queue)};
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setItems(menuItems, new AudioMenuClickListener3(this, audio));
        builder.setTitle(audio.artist + " - " + audio.title);
        builder.show();
        return true;
    }
}
