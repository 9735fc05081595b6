/*
 * Click handler that forwards each click on its view to the owning fragment's acceptSelections
 * call, which applies the current selections.
 */
package com.quavoto.inhaler;

import android.view.View;

class AcceptClickListener5 implements android.view.View.OnClickListener {
	
	final PhotoSelectorFragment fragment;
	
	AcceptClickListener5(PhotoSelectorFragment fragment)
	{
		super();
		this.fragment = fragment;
	}
	
	public void onClick(View v)
	{
		fragment.acceptSelections();
		
	}	
}
