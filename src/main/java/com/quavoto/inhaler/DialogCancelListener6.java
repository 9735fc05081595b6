/*
 * On cancel, clears the picker's builder reference; showDialog builds a fresh builder on each call
 * anyway.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DialogCancelListener6 implements DialogInterface.OnCancelListener {

	final CityPickerDialog picker;
	
	DialogCancelListener6(CityPickerDialog picker) {
		this.picker = picker;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		picker.dialogBuilder=null;
	}

}
