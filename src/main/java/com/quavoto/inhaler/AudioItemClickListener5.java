/*
 * Starts playback of the tapped cached track and opens the player screen in the main fragment
 * activity.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class AudioItemClickListener5 implements AdapterView.OnItemClickListener {
    final MusicListFragment fragment;

    AudioItemClickListener5(MusicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (fragment.adapter != null) {
            // List positions count header views, so the header count is subtracted to index
            // filteredAudios; with one header, position 3 plays index 2, the third track.
            helper.startAudioService(Lounge.context, fragment.adapter.filteredAudios, position - fragment.listView.getHeaderViewsCount());
            Intent intent = new Intent(fragment.getActivity().getApplicationContext(), MainFragmentActivity.class);
            intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
            fragment.startActivity(intent);
        }
    }
}
