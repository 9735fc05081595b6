/*
 * Opens or closes the audio search settings panel on each click through toggleParams, which tracks
 * the open state.
 */
package com.quavoto.inhaler;

import android.view.View;

class SearchToggleClickListener implements View.OnClickListener {
	final AudioSearchFragment fragment;
	
    SearchToggleClickListener(AudioSearchFragment audioSearchFragment) {
       this.fragment = audioSearchFragment;
   }

    @Override
    public void onClick(View v) {
        fragment.toggleParams();
    }
}
