/*
 * Click handler that asks the fragment to reload through onRefresh, whichever view was clicked.
 */
package com.quavoto.inhaler;

import android.view.View;

class HeaderRefreshClickListener implements View.OnClickListener
{
 
	final VkExtendedPostFragment fragment;

	HeaderRefreshClickListener( VkExtendedPostFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View v) {


		fragment.onRefresh();
	}

}
