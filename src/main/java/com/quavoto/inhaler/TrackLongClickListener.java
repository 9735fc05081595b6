/*
 * Shows an actions dialog for the long-pressed track, titled with its artist and title, and hands
 * the choice to TrackMenuListener.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Audio;

class TrackLongClickListener implements AdapterView.OnItemLongClickListener {
    final TracksFragment fragment;

    TrackLongClickListener(TracksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {

        Audio track = (Audio) fragment.adapter.getItem(position);
        // This order is the which index TrackMenuListener switches on: 0 artist info, 1 search, 2
        // similar tracks, 3 remove from cache, 4 add to queue. Reordering these strings changes
        // what each item does.
        String[] choices = {fragment.getString(R.string.performer_info),
                fragment.getString(R.string.goToSearch),
                fragment.getString(R.string.similar_tracks),
                fragment.getString(R.string.remove_from_cache),
                fragment.getString(R.string.add_to_queue),};

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setItems(choices, new TrackMenuListener(TrackLongClickListener.this, track));

        // artist and title are the fields that loadCachedTracks fills from the artist and title columns.
        builder.setTitle(track.artist + " - " + track.title);

        builder.show();

        // Returning true consumes the long press, so the ordinary click that would start playback
        // does not also fire.
        return true;
    }

}
