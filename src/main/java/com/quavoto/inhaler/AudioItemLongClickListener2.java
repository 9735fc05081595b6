/*
 * Builds and shows the long-press menu for a track in the audio search list, titled "artist -
 * title". The cache state is read from AudioCacheDatabase once, here, and passed to
 * AudioMenuClickListener2 together with a MusicCache; that listener acts on the chosen entry.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Audio;

class AudioItemLongClickListener2 implements AdapterView.OnItemLongClickListener {
    final AudioSearchFragment fragment;
    AudioItemLongClickListener2(AudioSearchFragment fragment) {
        this.fragment = fragment;
    }
    @Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        Audio author = (Audio)fragment.audioAdapter.getItem(position);
        boolean isCached = new AudioCacheDatabase(fragment.getActivity()).hasAudio(author.aid, author.owner_id);
		final MusicCache helper = new MusicCache(fragment.getActivity());
		// The order of these six entries is the index order that AudioMenuClickListener2 switches
		// on. The fourth entry reads remove or cache depending on isCached.
		String[] menu = {fragment.getString(R.string.performer_info), fragment.getString(R.string.goToSearch), fragment.getString(R.string.similar_tracks),
                isCached ? fragment.getString(R.string.remove_from_cache) : fragment.getString(R.string.cache_it),
                fragment.getString(R.string.add_to_queue), fragment.getString(R.string.add_to_my_music)};
		AlertDialog.Builder dialog=new AlertDialog.Builder(fragment.getActivity());
		dialog.setItems(menu, new AudioMenuClickListener2( this,author,isCached,helper));
		dialog.setTitle(author.artist+" - "+author.title);
		dialog.show();
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
}
