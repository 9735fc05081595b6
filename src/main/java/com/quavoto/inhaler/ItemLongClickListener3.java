/*
 * Shows the context menu for a long-pressed track and passes the choice to ItemMenuListener. On
 * the user's own page the menu has eight entries: performer info, search, similar tracks, cache
 * toggle, add to playlist, edit, delete and add to queue. Any other page gets only the first four
 * entries plus add to queue at index 4. The menu indices must match the cases in ItemMenuListener.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Audio;

class ItemLongClickListener3 implements AdapterView.OnItemLongClickListener {

    final AudioListFragment fragment;

    ItemLongClickListener3(AudioListFragment f) {
        fragment = f;
    }

    @Override
    public boolean onItemLongClick(AdapterView a, View v, int position, long id) {
        try {
            // Header rows shift list positions, so with one header a long press at position 1 maps
            // to adapter item 0.
            Audio audio = (Audio) fragment.adapter.getItem(position - fragment.listView.getHeaderViewsCount());
            // The cache state is read once here and passed to the menu listener, so the action at
            // index 3 matches the label shown.
            boolean inCache = new AudioCacheDatabase(fragment.getActivity()).hasAudio(audio.aid, audio.owner_id);
            // The own page gets playlist, edit and delete entries before the queue entry
            String[] items = new String[fragment.userId == Account.user_id ? 8 : 5];
            items[items.length - 1] = fragment.getString(R.string.add_to_queue);

            if(fragment.userId == Account.user_id) {
                items[4] = fragment.getString(R.string.add_to_playlist);
                items[5] = fragment.getString(R.string.edit);
                items[6] = fragment.getString(R.string.delete);
            }

            items[0] = fragment.getString(R.string.performer_info);
            items[1] = fragment.getString(R.string.goToSearch);
            items[2] = fragment.getString(R.string.similar_tracks);
            items[3] = fragment.getString(inCache ? R.string.remove_from_cache : R.string.cache_it);

            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setItems(items, new ItemMenuListener(this, audio, inCache));
            builder.setTitle(audio.artist + " - " + audio.title);
            builder.show();
            return true;
        } catch (Exception ex) {
            helper.WriteDebug("Error: " + ex.getMessage());
            // Returning false leaves the long press unconsumed after the error has been logged.
            return false;
        }
    }
}
