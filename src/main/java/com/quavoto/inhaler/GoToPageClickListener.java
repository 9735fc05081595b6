/*
 * Opens a go-to-page dialog with a number field. OK hands the field to GoToPageOkListener, which
 * parses it and calls fragment.goToPage. Cancel closes the dialog through GoToPageCancelListener.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

//Listener for jumping to a specific page
class GoToPageClickListener implements View.OnClickListener {
	final TopicFragment fragment;

	GoToPageClickListener(TopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder alert = new AlertDialog.Builder(fragment.getActivity());
		EditText input = new EditText(fragment.getActivity());
		// The phone input type brings up a digit keypad but also lets through symbols such as + or
		// *, which the parse step then rejects.
		input.setInputType(InputType.TYPE_CLASS_PHONE);
		// The range 1 to pageForOffset(totalCount - 1) is only a hint; any parsed number is passed on.
		input.setHint(fragment.getActivity().getResources().getString(R.string.page_number)+" 1"+" - "+fragment.pageForOffset(fragment.totalCount - 1));
		alert.setView(input);
		alert.setTitle(fragment.getActivity().getResources().getString(R.string.go_to_page));
		// The EditText itself is passed on, so the OK handler reads the value at the moment of the
		// tap.
		alert.setPositiveButton("OK", new GoToPageOkListener(this, input));
		alert.setNegativeButton(fragment.getActivity().getResources().getString(R.string.cancel), new GoToPageCancelListener(this));

		alert.show();
	}
}
