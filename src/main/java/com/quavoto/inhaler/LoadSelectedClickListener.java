/*
 * Opens the city picker for the selected country, creating the picker on first use and reusing it
 * afterwards.
 */
package com.quavoto.inhaler;

import android.view.View;

import com.perm.kate.api.City;
import com.perm.kate.api.Country;

class LoadSelectedClickListener implements View.OnClickListener {
    final ProfileEditorFragment fragment;

    LoadSelectedClickListener(ProfileEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // This object is passed to the picker, so it is created first if absent.
        if (fragment.cityChoiceResult == null)
            fragment.cityChoiceResult = new City();
        // Spinner position 0 holds no country, so position p maps to countries[p-1]; for example,
        // position 3 picks countries.get(2). With no country chosen, a first click opens nothing.
        if (fragment.cityChoice == null && fragment.countries != null && fragment.countrySpinner.getSelectedItemPosition() > 0) {
            Country country = fragment.countries.get(fragment.countrySpinner.getSelectedItemPosition() - 1);
            fragment.cityChoice = new CityPickerDialog(Long.valueOf(country.cid), fragment.getActivity(), fragment.cityButton, fragment.cityChoiceResult);
        }
        if (fragment.cityChoice != null) {
            fragment.cityChoice.showDialog();
        }
    }
}
