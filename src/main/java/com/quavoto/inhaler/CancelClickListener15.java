/*
 * Click handler that cancels photo selection: it marks the hosting activity's result as canceled
 * and finishes the activity without returning any selection.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.view.View;

class CancelClickListener15 implements android.view.View.OnClickListener {
	
	final PhotoSelectorFragment fragment;
	
    CancelClickListener15(PhotoSelectorFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    public void onClick(View v)
    {
    	// RESULT_CANCELED is set and no selection is returned.
    	fragment.getActivity().setResult(Activity.RESULT_CANCELED);
    	fragment.getActivity().finish();;
    }	
}
