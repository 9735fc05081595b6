/*
 * Cancels the dialog, which also runs its cancel listener and leaves the picker's selection
 * unchanged.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {

	final CityPickerDialog picker;
	
	NegativeClickListener(CityPickerDialog picker) {
		this.picker = picker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
}
