/*
 * Forwards a click to the NoDataView's actionListener and does nothing when none is set.
 */
package com.quavoto.views;

import android.view.View;

class NoDataActionClickListener implements View.OnClickListener {
	final NoDataView view;

	NoDataActionClickListener(NoDataView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// The null check lets the view exist with no action assigned without the click failing.
		if (view.actionListener != null)
			view.actionListener.run();
	}
}
