/*
 * On a track tap, hands the Audio back to the parent search fragment when that fragment is in pick
 * mode, and otherwise starts playback and opens the player screen. The fragment must be nested in
 * a SearchFragment2, since the parent is cast to it.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Audio;

class AudioItemClickListener4 implements AdapterView.OnItemClickListener {
    final AudioSearchFragment fragment;

    AudioItemClickListener4(AudioSearchFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
        Audio audio = (Audio)fragment.listView.getItemAtPosition(position);
        if (((SearchFragment2) fragment.getParentFragment()).pickMode) {
            ((SearchFragment2) fragment.getParentFragment()).returnAudio(audio);
        }
        else {
            Intent intent = new Intent(fragment.getActivity().getApplicationContext(), MainFragmentActivity.class);
            // Playback starts from the shared static audioCache at the tapped list position, so
            // that cache has to be in the same order as the list rows.
            helper.startAudioService(Lounge.context, AudioSearchFragment.audioCache, position);
            intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
            fragment.startActivity(intent);
        }
    }
}
