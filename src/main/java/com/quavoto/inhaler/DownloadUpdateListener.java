/*
 * Handles the update download button: hides the button, shows progress and a downloading status,
 * then starts UploaderService with task 11, the version and the activity's avId in the extras.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class DownloadUpdateListener implements View.OnClickListener {

	final UpdateCheckerActivity activity;
	final int version;

	DownloadUpdateListener(UpdateCheckerActivity activity, int version) {
		this.activity = activity;
		this.version = version;
	}

	@Override
	public void onClick(View v) {
		activity.downloadButton.setVisibility(View.GONE);
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.statusText.setText(activity.getString(R.string.update_downloading));
		Intent intent = new Intent(activity.context, UploaderService.class);
		Bundle bundle = new Bundle();
		bundle.putInt("task", 11);
		bundle.putInt("av", version);
		// avId may be an empty string, which UpdateCheckRunnable sets when the file comes from the
		// site URL.
		bundle.putSerializable("av_id", activity.avId);
		intent.putExtras(bundle);
		activity.startService(intent);
	}
}
