/*
 * On OK, copies the checked city's name and cid into selectedCity and the button text, or resets
 * both to the header state.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {

	final CityPickerDialog picker;
	
	PositiveClickListener(CityPickerDialog picker) {
		this.picker = picker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		picker.checkedPosition = picker.listView.getCheckedItemPosition();
		// Row p maps to cities.get(p - 1), so row 3 copies index 2. With nothing checked the
		// position is -1, index -2 throws, and the catch resets to the header state. If cities is
		// still null and the row is not 0, nothing changes.
		if (picker.cities!=null&&picker.checkedPosition!=0){
			try {
			picker.selectedCity.name=((com.perm.kate.api.City) picker.cities.get(picker.checkedPosition-1)).name;
			picker.selectedCity.cid=((com.perm.kate.api.City) picker.cities.get(picker.checkedPosition-1)).cid;
			picker.cityButton.setText(picker.selectedCity.name);
			}
			catch (Exception ex){
				picker.cityButton.setText(picker.context.getText(R.string.city));
				picker.selectedCity.cid=-1;
				picker.selectedCity.name="";
					
				picker.checkedPosition=0;
			}
		}
		else
		if (picker.checkedPosition==0){
			picker.cityButton.setText(picker.context.getText(R.string.city));
			picker.selectedCity.cid=-1;
			picker.selectedCity.name="";
		}

		}
	
	}
