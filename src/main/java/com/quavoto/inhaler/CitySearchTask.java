/*
 * Runs one city lookup off the UI thread and then refills the picker's list. doInBackground calls
 * loadCities, which stores the API result on the picker or sets loadFailed. onPostExecute calls
 * updateCityList, which returns early after a failure.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

class CitySearchTask extends AsyncTask<Object, Void, Void> {

	final CityPickerDialog picker;
	private boolean loadFailed;
	
	CitySearchTask(CityPickerDialog picker) {
		this.picker = picker;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}
	
	protected Void loadCities(Object... params){
		String query = (String) params[0];
		try {
			picker.cities = this.picker.apiClient.getDatabaseCities(this.picker.cityId, query);
		} catch (Exception ex) {
			helper.WriteDebug("Can't get user data. "+ex.getMessage());
			loadFailed = true;
		}
		return null;
	}

	protected void updateCityList(Void result) {
		super.onPostExecute(result);
		if (loadFailed) {
			return;
		}
		
		try {
		List<String> adapterCityList = new ArrayList<String>();
		// Row 0 is the header string, so row p shows picker.cities index p - 1; with 5 cities the
		// adapter has 6 rows.
		adapterCityList.add(this.picker.context.getString(R.string.city));
		for (int i=0; i<this.picker.cities.size(); i++){
			adapterCityList.add(((com.perm.kate.api.City) this.picker.cities.get(i)).name);
		}	
		
		// The first result creates and attaches the adapter; later results swap its contents, so
		// the ListView keeps the same adapter.
		if (this.picker.cityAdapter==null){
			this.picker.cityAdapter=new ArrayAdapter<String>(this.picker.context, android.R.layout.simple_list_item_single_choice, adapterCityList);
			this.picker.listView.setAdapter(this.picker.cityAdapter);
			this.picker.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		} 
		else
		{
			this.picker.cityAdapter.clear();
			this.picker.cityAdapter.addAll(adapterCityList);
		}
		
		// Positions from the old result no longer match the new rows, so the check is cleared and
		// nothing stays committed.
		if (this.picker.checkedPosition>=0)
		{
			this.picker.listView.setItemChecked(this.picker.checkedPosition, false);
			}
		
		this.picker.checkedPosition=-1;
		
		} catch (Exception ex) {}
		
		}

	@Override
	protected Void doInBackground(Object... params) {
		return this.loadCities(params);
	}

	@Override
	protected void onPostExecute(Void result) {

		this.updateCityList(result);
		}


}
