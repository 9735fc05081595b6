/*
 * Marks the tapped row as checked in the picker's list; the choice becomes the picker's selection
 * only when OK reads getCheckedItemPosition.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

class CityItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final CityPickerDialog picker;
	
	CityItemClickListener(CityPickerDialog picker) {
		this.picker = picker;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		picker.listView.setItemChecked(position, true);
		}
}
