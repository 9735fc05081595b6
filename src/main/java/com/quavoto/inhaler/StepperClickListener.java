/*
 * Opens StepperActivity from the empty-state button, which the audio search page shows only when
 * all three result caches are empty.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class StepperClickListener implements View.OnClickListener {
	final AudioSearchFragment fragment;
	
    StepperClickListener(AudioSearchFragment audioSearchFragment) {
       this.fragment = audioSearchFragment;
   }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), StepperActivity.class));
    }
}
