/*
 * Shows or hides the people search filter panel on each tap by calling the fragment's
 * toggleParams.
 */
package com.quavoto.inhaler;

import android.view.View;

class ParamButtonClickListener implements View.OnClickListener {
    final PeopleSearchFragment fragment;
    ParamButtonClickListener(PeopleSearchFragment peopleSearchFragment) {
        this.fragment = peopleSearchFragment;
    }
    @Override
	public void onClick(View view) {
        fragment.toggleParams();
	}
}
