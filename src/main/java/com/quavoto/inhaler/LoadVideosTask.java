/*
 * Fetches one page of the fragment's videos off the UI thread and merges it into the fragment's
 * lists. onPreExecute hides an empty list, shows the loading state and sets loadingBlocked.
 * doInBackground picks an API call by fragment.mode. onPostExecute stores the result in the static
 * Session2 lists for the user's own page or in the fragment's notMy lists otherwise, rebuilds the
 * shown list and updates the adapter. fragment.page grows by the number of videos received, so it
 * works as an item offset.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class LoadVideosTask extends AsyncTask {

	final VideoListFragment fragment;
	com.perm.kate.api.VideoCatalog result;
	boolean success;

	LoadVideosTask(VideoListFragment fragment) {
		super();
		this.fragment = fragment;
		success = true;
	}

	protected Void loadVideos(Void... params) {
		try {
			// Every mode except 4 passes fragment.page as the offset; modes 3 and 5 make the same
			// call and differ only in the third argument, -1 versus fragment.albumId.
			switch (fragment.mode) {
			case 1:
				result = fragment.apiClient.getVideoCatalog((String) null, fragment.userId,
						Long.valueOf(fragment.page), (String) null);
				break;
			case 3:
				result = fragment.apiClient.getVideoCatalog(null, fragment.userId,
						Long.valueOf(-1L), "320", Long.valueOf(200L),
						Long.valueOf(fragment.page), null);
				break;
			case 4:
				result = fragment.apiClient.getVideosWithUser(fragment.userId);
				break;
			case 5:
				result = fragment.apiClient.getVideoCatalog(null, fragment.userId,
						fragment.albumId, "320", Long.valueOf(200L),
						Long.valueOf(fragment.page), null);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			success = false;
			helper.WriteDebug("Can't get wall messages. " + e.getMessage());
		}
		return null;
	}

	protected void applyLoadedVideos(Void res) {
		super.onPostExecute(res);
		try {
			// Cleared before the success check, so it is reset whether or not the load succeeded.
			fragment.loadingBlocked = false;
			if (success) {
				// fragment.videos is emptied here, while the stored lists below keep every page
				// loaded so far.
				if (fragment.videos != null)
					fragment.videos.clear();
				if (fragment.isOwnPage) {
					// Page 0 is a fresh load, so earlier videos are dropped; later pages are
					// appended. Example: a first load of 30 videos stores 30 and moves page to 30,
					// and the next load adds its videos after them.
					if (fragment.page == 0)
						Session2.videos.clear();
					Session2.videos.addAll(result.videos);
					// Albums, uploaded and tags are replaced only when the response has any, so an
					// empty list in the response keeps the previous ones.
					if (result.albums.size() > 0) {
						Session2.albums.clear();
						Session2.albums.addAll(result.albums);
					}
					if (result.uploaded.size() > 0) {
						Session2.uploaded.clear();
						Session2.uploaded.addAll(result.uploaded);
					}
					if (result.tags.size() > 0) {
						Session2.tags.clear();
						Session2.tags.addAll(result.tags);
					}
					fragment.fillVideoList();
				} else {
					if (fragment.page == 0)
						fragment.notMyVideos.clear();
					fragment.notMyVideos.addAll(result.videos);
					if (result.albums.size() > 0) {
						fragment.notMyAlbums.clear();
						fragment.notMyAlbums.addAll(result.albums);
					}
					if (result.tags.size() > 0) {
						fragment.notMyTags.clear();
						fragment.notMyTags.addAll(result.tags);
					}
					if (result.uploaded.size() > 0) {
						fragment.notMyUploaded.clear();
						fragment.notMyUploaded.addAll(result.uploaded);
					}
					fragment.buildFilteredList();
				}
				// The adapter is created once, over fragment.videos, on the first successful load;
				// later loads only notify it.
				if (fragment.adapter == null) {
					fragment.adapter = new VideoListAdapter(fragment
							.getActivity(), fragment.videos);
					fragment.listView.setAdapter(fragment.adapter);
				} else
					fragment.adapter.notifyDataSetChanged();
				// Only a page-0 load animates the rows.
				if (fragment.page == 0) {
					ListAnimator listAnimator = new ListAnimator(
							fragment.getActivity(), fragment.listView);
					listAnimator.animateItemsWithDelay(50);
				}
				if (fragment.adapter.getCount() == 0)
					fragment.noDataView.showEmpty();
				// loadedCount takes the total count reported in the response, not the number of
				// rows held.
				fragment.page += result.videos.size();
				fragment.loadedCount = result.count;
			} else {
				fragment.noDataView.showError();
			}
			// Runs after both success and failure, unless an exception was thrown above.
			fragment.swipeRefresh.setRefreshing(false);
		} catch (Exception e) {
			helper.WriteDebug("Can't set wall messages. " + e.getMessage());
		}
	}

	@Override
	protected Void doInBackground(Object... params) {
		// The params are ignored; the request is driven entirely by fields of the fragment.
		return loadVideos();
	}

	@Override
	protected void onPostExecute(Object result) {
		applyLoadedVideos((Void) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The list is hidden only while it has no rows, so a next-page load keeps the current rows
		// visible.
		if (fragment.adapter == null
				|| (fragment.adapter != null && fragment.adapter.getCount() == 0)) {
			fragment.listView.setVisibility(View.INVISIBLE);
		}
		fragment.swipeRefresh.setRefreshing(true);
		fragment.loadingBlocked = true;
		fragment.noDataView.showLoading();
	}
}
