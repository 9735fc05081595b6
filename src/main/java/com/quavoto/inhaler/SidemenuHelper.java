/*
 * Holds the Context given to its constructor for use by its own methods.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.widget.ListView;

public class SidemenuHelper {

	private Context context;
	
	public SidemenuHelper(Context context) {
		this.context = context;
	}
	
	public void setOnClick(ListView listView) {
		
	}
}
