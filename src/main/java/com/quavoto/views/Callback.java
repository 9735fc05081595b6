/*
 * A single no-argument action; NoDataActionClickListener runs one held as
 * NoDataView.actionListener when the no-data action is clicked.
 */
package com.quavoto.views;

public interface Callback {
	void run();
}
