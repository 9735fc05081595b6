/*
 * Opens the city picker for the country chosen in the people search filters. A picker is built
 * once per country from the selected entry's cid and is reused on later taps. No dialog appears
 * while countries are unloaded or while the placeholder entry is selected.
 */
package com.quavoto.inhaler;

import android.view.View;

class CityButtonClickListener implements View.OnClickListener {
    final PeopleSearchFragment fragment;
    CityButtonClickListener(PeopleSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Creating cityParams first means the picker is always handed a non-null City.
        if (fragment.cityParams == null)
            fragment.cityParams = new com.perm.kate.api.City();
        // Position 0 of the country spinner is the placeholder entry, hence the -1 offset.
        if (fragment.cityLoader == null && fragment.countries != null && fragment.countrySpinner.getSelectedItemPosition() > 0 )
            fragment.cityLoader = new CityPickerDialog(Long.valueOf(((com.perm.kate.api.Country) fragment.countries.get(fragment.countrySpinner.getSelectedItemPosition()-1)).cid), fragment.getActivity(), fragment.cityButton, fragment.cityParams);
        if (fragment.cityLoader != null)
            fragment.cityLoader.showDialog();
    }
}
