/*
 * Starts playback of the tapped track from the fragment's filtered list, then opens the player
 * screen in MainFragmentActivity.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

// when the user clicks on an item
class AudioItemClickListener implements AdapterView.OnItemClickListener {
	final AudioListFragment owner;
	AudioItemClickListener(final AudioListFragment a) { owner = a; }

	public void onItemClick(AdapterView parent, View v, int position, long id) {
		Intent in = new Intent(owner.getActivity().getApplicationContext(),
				MainFragmentActivity.class);
		// List positions include header rows but filteredAudios does not, so with one header,
		// position 3 plays index 2.
		helper.startAudioService(Lounge.context, owner.adapter.filteredAudios, position-owner.listView.getHeaderViewsCount());
		in.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);                    
		owner.startActivity(in);                
	}
}
