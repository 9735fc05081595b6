/*
 * Dialog button handler that runs a new LeaveCommunityTask on each click. Before Honeycomb it
 * calls execute directly; on later versions it hands the task to the fragment's executeAsync.
 */
package com.quavoto.inhaler;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Build;

@SuppressLint("NewApi")
class RetryDialogListener implements DialogInterface.OnClickListener {
        final GroupProfileFragment fragment;

        RetryDialogListener(GroupProfileFragment fragment) {
                this.fragment = fragment; 
        }  

        @Override
        public void onClick(DialogInterface dialog, int which) {
        	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				new LeaveCommunityTask(fragment).execute(new Void[0]);
			else
				fragment.executeAsync(new LeaveCommunityTask(fragment));
        }  
}
