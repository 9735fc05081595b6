/*
 * Runs on the handler's thread after UpdateCheckRunnable finishes: hides the progress bar, then
 * either starts the download or shows a status text.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class UpdateMessageCallback implements Handler.Callback {
	final UpdateCheckerActivity activity;

	UpdateMessageCallback(UpdateCheckerActivity activity) {
		this.activity = activity;
	}

	// what == 0: update info received, anything else: request failed
	@Override
	public boolean handleMessage(Message msg) {
		activity.progressBar.setVisibility(View.GONE);
		if (msg.what == 0) {
			// avId is non-null only if the site URL or av_id branch ran; otherwise the app is
			// treated as already up to date.
			if (activity.avId != null)
				activity.startDownload(activity.version);
			else {
				helper.WriteInfo("AV ID = null");
				activity.statusText.setText(activity.getString(R.string.app_already_updated));
			}
		}
		else
			activity.statusText.setText(activity.getString(R.string.checkyourconnection));
		return true;
	}
}
