/*
 * Spinner selection handler that switches the fragment's news mode to match the selected entry.
 * Every branch passes the position to setNewsMode unchanged, so position 3 sets mode 3 and
 * position 9 sets mode 9.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

class FilterSelectedListener implements AdapterView.OnItemSelectedListener {

	final NewsFragment2 fragment;
	
	FilterSelectedListener(NewsFragment2 parent) {
		fragment = parent;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> arg0, View v, int position,
			long id) {
		
		// A filter other than the current one (Account.mCurrentNewsMode) clears Session2.otherNewsRefreshed. Position 0 always
		// clears it.
		if (position != Account.mCurrentNewsMode) {
			Session2.otherNewsRefreshed = false;
		}
		// Positions below 7 go through the switch, which has one case per value. Larger positions
		// take the else branch.
		if (position < 7) {
			switch (position) {
			case 0:
				fragment.setNewsMode(0);
				Session2.otherNewsRefreshed = false;
				break;
			case 1:
				fragment.setNewsMode(1);
				break;
			case 2:
				fragment.setNewsMode(2);
				break;
			case 3:
				fragment.setNewsMode(3);
				break;
			case 4:
				fragment.setNewsMode(4);
				break;
			case 5:
				fragment.setNewsMode(5);
				break;
			case 6:
				fragment.setNewsMode(6);
				break;
			case 7:
				fragment.setNewsMode(7);
				break;
			}
		} else {
			// No upper bound is checked here, so any position from 7 upward is passed straight
			// through.
			fragment.setNewsMode(position);
		}
	}

	/**
	 * Nothing is done when the selection is cleared, so the current news mode stays as it is.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
}
