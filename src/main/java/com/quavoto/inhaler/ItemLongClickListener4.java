/*
 * Handles a long press on a track row by showing a dialog of four actions for that track, titled
 * with its artist and name.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Audio;

class ItemLongClickListener4
        implements android.widget.AdapterView.OnItemLongClickListener {

    final AudioListFragment4 fragment;

    ItemLongClickListener4(AudioListFragment4 fragment) {
        super();
        this.fragment = fragment;
    }

    public boolean onItemLongClick(AdapterView parent, View view, int i, long l) {
        final Audio audio = (Audio) fragment.audioAdapter.getItem(i);
        String items[] = new String[4];
        items[0] = fragment.getString(R.string.performer_info);
        items[1] = fragment.getString(R.string.goToSearch);
        items[2] = fragment.getString(R.string.similar_tracks);
        items[3] = fragment.getString(R.string.add_to_queue);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(fragment.getActivity());
        // AudioMenuListener2 receives the chosen index, 0 to 3, in the order the items array is
        // filled, along with the pressed track.
        builder.setItems(items, new AudioMenuListener2(this, audio));
        // The title joins audio.artist and audio.title with a dash.
        builder.setTitle((new StringBuilder())
                .append(audio.artist)
                .append(" - ")
                .append(audio.title)
                .toString());
        builder.show();
        // Returning true consumes the long press, so no ordinary click follows.
        return true;
    }
}
