/*
 * Resets the chosen city when the country spinner moves to a different position: it clears the
 * picker and the parameters and restores the button's placeholder text. Reselecting the same
 * position changes nothing. lastCountryPosition starts at -1, so the first selection reported
 * always counts as a change.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

class CountrySelectedListener implements AdapterView.OnItemSelectedListener {
    final PeopleSearchFragment fragment;
    CountrySelectedListener(PeopleSearchFragment peopleSearchFragment) {
        this.fragment = peopleSearchFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.lastCountryPosition != position) {
            fragment.cityLoader = null;
            fragment.cityParams = null;
            fragment.cityButton.setText(fragment.getString(R.string.city));
            fragment.lastCountryPosition = position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
    }

}
