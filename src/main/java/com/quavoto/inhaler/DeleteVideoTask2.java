/*
 * Removes one video from the fragment's album in the background. onPreExecute drops the row from
 * fragment.adapter before any request is made. doInBackground calls removeVideoFromAlbum with the
 * video's ids plus fragment.albumId and fragment.userId. onPostExecute shows a long toast naming
 * the title only if no exception occurred.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.Video;

class DeleteVideoTask2 extends AsyncTask {

	final VideoListFragment fragment;
	Video video;
	boolean success;

	public DeleteVideoTask2(VideoListFragment fragment, Video video) {
		super();
		this.fragment = fragment;
		this.video = video;
		success = true;
	}

	protected Void deleteFromWall(Object... params) {
		try {
			fragment.apiClient.removeVideoFromAlbum(Long.valueOf(video.vid), Long.valueOf(video.owner_id),
					fragment.albumId, fragment.userId);
		} catch (Exception e) {
			// success starts true in the constructor, so only an exception marks failure; the row
			// already removed from the adapter is not put back.
			success = false;
			helper.WriteDebug("Can't get wall messages. " + e.getMessage());
		}
		return null;
	}

	protected void showDeletedToast(Void res) {
		super.onPostExecute(res);
		try {
			if (success)
				Toast.makeText(
						fragment.context,
						String.format(
								fragment.context
										.getString(R.string.video_deleted),
								video.title), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			helper.WriteDebug("Can't set wall messages. " + e.getMessage());
		}
	}

	@Override
	protected Void doInBackground(Object... params) {
		return deleteFromWall(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showDeletedToast((Void) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.adapter.remove(video);
	}
}
