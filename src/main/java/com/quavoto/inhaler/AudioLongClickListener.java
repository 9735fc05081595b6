package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Audio;

/**
 * On a long press over an audio row, shows a dialog titled "artist - title" with four actions,
 * whose clicks AudioMenuListener handles by index.
 */
class AudioLongClickListener implements AdapterView.OnItemLongClickListener {

	final TrackListFragment fragment;
	final AudioAdapter adapter;
	
	AudioLongClickListener(TrackListFragment fragment, AudioAdapter adapter) {
		this.fragment = fragment;
		this.adapter = adapter;
	}
	
	@Override public boolean onItemLongClick(AdapterView<?> adapter, View view, int pos,
			long id) {
		Audio audio = (Audio) this.adapter.getItem(pos);
		// Item order must match cases 0 to 3 in AudioMenuListener, or a pick runs the wrong
		// action.
		String[] items = new String[]{fragment.getString(R.string.performer_info),
				fragment.getString(R.string.goToSearch),
				fragment.getString(R.string.similar_tracks),
				fragment.getString(R.string.add_to_queue)};
		AlertDialog.Builder bui = new AlertDialog.Builder(fragment.getActivity());
		bui.setItems(items, new AudioMenuListener(this, audio));
		bui.setTitle(audio.artist + " - " + audio.title);
		bui.show();
		// Returning true consumes the long press, so the row's normal click does not also fire.
		return true;
	}
}
