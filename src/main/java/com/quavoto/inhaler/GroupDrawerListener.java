/*
 * Hides the soft keyboard each time the group screen's drawer finishes opening; the other drawer
 * callbacks do nothing.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class GroupDrawerListener implements DrawerLayout.DrawerListener{
	   final GroupActivity activity;
	   
	   GroupDrawerListener(GroupActivity activity) {
	        this.activity = activity;
	    } 
	   
	   
	   
		@Override
		public void onDrawerClosed(View drawerView) {

		}

		@Override
		public void onDrawerOpened(View drawerView) {
			try {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Exceptions are swallowed, so when nothing has focus and getCurrentFocus()
				// returns null, opening the drawer just leaves the keyboard as it is.
				imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
				
			} catch (Exception ex) {
			}
		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {

		}

		@Override
		public void onDrawerStateChanged(int newState) {

		}
	   
	   

	}
