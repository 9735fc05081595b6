package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.Video;

/**
 * Takes one Video as its parameter; the overrides below only delegate to the named helpers.
 */
class AddVideoToWallTask extends AsyncTask {

	final VideoListFragment fragment;
	Video video;
	boolean success;

	AddVideoToWallTask(VideoListFragment fragment) {
		super();
		this.fragment = fragment;
		success = true;
	}

	/**
	 * params[0] must be a Video. success stays true only if apiClient.addVideo returns more than zero; an
	 * exception clears it and is only logged.
	 */
	protected Void checkWallMessages(Object... params) {
		video = (Video) params[0];
		try {
			success = fragment.apiClient.addVideo(Long.valueOf(video.vid),
					Long.valueOf(video.owner_id)) > 0L;
		} catch (Exception e) {
			success = false;
			helper.WriteDebug("Can't get wall messages. " + e.getMessage());
		}
		return null;
	}

	/**
	 * Runs on the UI thread; the toast names video.title and appears only on success.
	 */
	protected void showAddedToast(Void res) {
		super.onPostExecute(res);
		try {
			if (success) {
				Toast.makeText(fragment.context, String.format(
						fragment.context.getString(R.string.video_added),
						video.title), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			helper.WriteDebug("Can't set wall messages. " + e.getMessage());
		}
	}

	@Override
	protected Void doInBackground(Object... params) {
		return checkWallMessages(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showAddedToast((Void) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
