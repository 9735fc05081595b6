package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps settings.country_id in step with the country spinner.
 */
class CountrySelectListener implements AdapterView.OnItemSelectedListener {

	private final ProfileEditorFragment fragment;

	CountrySelectListener(ProfileEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parentView,
			View selectedItemView, int position, long id) {
		// Position 0 is the placeholder and sets settings.country_id to 0. Otherwise the index is shifted
		// by one: position 3 reads countries.get(2).
		if(position!=0){
			com.perm.kate.api.Country country = fragment.countries.get(position-1);
			fragment.settings.country_id = country.cid;		
		}
		else
			fragment.settings.country_id = 0;
		// Every selection, even of the same country, drops the chosen city and resets the button
		// text.
		fragment.cityChoiceResult = null;
		fragment.cityButton.setText(fragment.getString(R.string.city));
		fragment.cityChoice = null;
		helper.WriteDebug("clean");
	}

	@Override
	public void onNothingSelected(AdapterView<?> parentView) {
	}
}
