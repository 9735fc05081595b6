/*
 * Parses the typed page number and jumps to it. Integer.parseInt throws on empty or non-numeric
 * text such as "" or "2a"; the exception is logged through helper.WriteError and no jump happens.
 * Text "3" calls goToPage(3).
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.widget.EditText;

class GoToPageOkListener implements
		DialogInterface.OnClickListener {
	final GoToPageClickListener parent;
	final EditText input;

	GoToPageOkListener(GoToPageClickListener parent, EditText input) {
		this.parent = parent;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
				try {
					CharSequence value = input.getText();
					if (value != null) {
						Integer n = Integer.parseInt(value.toString());
						if (n != null)
							parent.fragment.goToPage(n);
					}
				} catch (Exception ex) {
					helper.WriteError("Error: " + ex.getMessage());

				}
			}
}
