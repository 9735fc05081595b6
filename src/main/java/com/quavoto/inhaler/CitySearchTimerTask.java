/*
 * Runs when the debounce delay ends, starting a CitySearchTask for the query on the thread pool
 * and storing it so the next search can cancel it.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

import java.util.TimerTask;

class CitySearchTimerTask extends TimerTask {

	final CityPickerDialog picker;
	final String query;
	
	CitySearchTimerTask(CityPickerDialog picker, String query) {
		this.picker = picker;
		this.query = query;
	}

	@Override
	public void run() {
		picker.searchTask = (new CitySearchTask(picker));
		picker.searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
	}
}
