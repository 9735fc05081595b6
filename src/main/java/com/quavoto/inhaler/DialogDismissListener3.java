/*
 * On dismiss, clears the picker's builder reference; this listener is registered only on API 17
 * and above.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DialogDismissListener3 implements DialogInterface.OnDismissListener {

	final CityPickerDialog picker;

	DialogDismissListener3(CityPickerDialog picker) {
		this.picker = picker;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.picker.dialogBuilder=null;
	}

}
