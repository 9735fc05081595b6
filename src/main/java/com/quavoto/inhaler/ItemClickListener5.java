package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Audio;

class ItemClickListener5 implements AdapterView.OnItemClickListener {

    final AudioListFragment fragment;

    ItemClickListener5 (AudioListFragment f) {
        fragment = f;
    }

    /**
     * Opens the player screen and plays the whole adapter list, starting at the clicked track.
     */
    @Override
    public void onItemClick (AdapterView a, View v, int position, long id) {
        Intent intent = new Intent(fragment.getActivity().getApplicationContext(), MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
        fragment.startActivity(intent);
        // Find the clicked track's position in the adapter, falling back to the first one
        int new_pos = 0;
        // Matches the clicked item itself, so tracks sharing its id do not win. For example, with
        // one header, a click at position 3 compares against adapter item 2.
        Audio clicked = (Audio) fragment.adapter.getItem(position - fragment.listView.getHeaderViewsCount());
        for (int i = 0; i < fragment.adapter.getCount(); i++) {
            if (fragment.adapter.getItem(i) == clicked) {
                new_pos = i;
                break;
            }
        }
        helper.startAudioService(Lounge.context, fragment.adapter.audios, new_pos);
    }
}
