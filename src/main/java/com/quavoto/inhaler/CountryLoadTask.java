/*
 * Fetches the country list through the API on a background thread, then fills the country spinner.
 * The city button is disabled from onPreExecute until a successful load re-enables it. On failure
 * ok turns false and the button stays disabled. doInBackground and onPostExecute only delegate to
 * fetchCountries and applyCountries.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

class CountryLoadTask extends AsyncTask {
    final PeopleSearchFragment fragment;
    com.perm.kate.api.Api api;
    Boolean ok=true;
    CountryLoadTask(PeopleSearchFragment peopleSearchFragment) {
        this.fragment = peopleSearchFragment;
    }
    @Override
	protected void onPreExecute() {
        super.onPreExecute();
        fragment.cityButton.setEnabled(false);
	}

	protected Void fetchCountries(Object... args) {
        api = new com.perm.kate.api.Api(Account.access_token,Const.API_ID);
		try {
            // The result goes straight into the fragment's countries list, which
            // CityButtonClickListener indexes.
            fragment.countries = api.getAllCountries();
        }
		catch(Exception ex){
			helper.WriteDebug("Can't send message. " + ex.getMessage());
			ok=false;
		}
		return null;
	}

	protected void applyCountries(Void arg) {
		super.onPostExecute(arg);
		try {
            if (ok) {
                ArrayList<String> countryArray = new ArrayList<String>();
                // The placeholder string takes position 0, so a spinner position n above 0 maps to
                // countries entry n-1. With 3 countries, the spinner has 4 entries.
                countryArray.add(fragment.getString(R.string.country));
                for (int i = 0; i < fragment.countries.size(); i++)
                    countryArray.add(((com.perm.kate.api.Country) fragment.countries.get(i)).name);

                fragment.countryAdapter = new ArrayAdapter<String>(fragment.getActivity(), android.R.layout.simple_spinner_item, countryArray);
                fragment.countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                fragment.countrySpinner.setAdapter(fragment.countryAdapter);
                // Dropping the old picker forces a new one to be built against the fresh list.
                fragment.cityLoader = null;
                fragment.cityButton.setEnabled(true);
            }
		}
		catch (Exception ex){
		}
	}

    @Override
    protected Object doInBackground(Object[] objects) {
        return fetchCountries(objects);
    }

    @Override
    protected void onPostExecute(Object arg) {
        applyCountries((Void)arg);
    }
}
