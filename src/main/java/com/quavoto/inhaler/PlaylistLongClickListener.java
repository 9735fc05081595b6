/*
 * Long-pressing a playlist row opens a one-entry Delete menu, whose choice goes to a
 * PlaylistDeleteClickListener holding that row's album.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.AudioAlbum;

class PlaylistLongClickListener implements AdapterView.OnItemLongClickListener {
	final PlaylistsFragment fragment;
	PlaylistLongClickListener(PlaylistsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView parent, final View view, final int position, final long id) {                        
		
        // Read at press time, so the menu acts on the row that was pressed.
        final AudioAlbum album = (AudioAlbum) fragment.adapter.getItem(position);
        
        final CharSequence[] items = {fragment.getString(R.string.delete)};

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());

        builder.setItems(items, new PlaylistDeleteClickListener(this, album));

        builder.show();

        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
