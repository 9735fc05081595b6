/*
 * Fetches one page of topic comments in the background and merges it into the list on the main
 * thread. The arguments are an Integer page and a Boolean prepend flag. The background step marks
 * the load direction as busy, converts smileys and stores the server's total count. The result
 * step creates the adapter on first use, then either adds the comments for the chosen direction
 * and adjusts pageIndex or lastPage, or jumps to the last page when loadLastPage is set. At the
 * end it resets both busy flags and hides both progress views.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

class LoadCommentsTask3 extends
		AsyncTask<Object, Void, Void> {
	final TopicFragment fragment;
	boolean success = true;
	com.perm.kate.api.CommentList response;
	boolean prepend = true;
	int page = 0;

	LoadCommentsTask3(TopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected Void loadInBackground(Object... load) {
		page = (Integer) load[0];
		prepend = (Boolean) load[1];
		// Flag the direction that is being loaded
		if (!prepend) {
			fragment.forwardEnded = true;
		} else {
			fragment.backwardEnded = true;
		}

		try {
			response = fragment.apiClient.getGroupTopicComments(fragment.groupId, fragment.topicId, 1, 1, 40, page);

			for (int i = 0; i < response.comments.size(); i++) {
				// get comment from server
				com.perm.kate.api.Comment n = response.comments.get(i);
				// replace smileys
				n.message = SmileysHelper.setSmileys(fragment.context, n.message);
			}

			// totalCount follows the server count, which pageForOffset(totalCount - 1) relies on
			// for the paging checks.
			fragment.totalCount = response.count;
		} catch (Exception ex) {
			// On failure nothing is merged, but the flags and progress views are still reset in
			// onLoaded.
			success = false;
			helper.WriteError("Can't get comments. " + ex.getMessage());
		}
		return null;
	}

	// Add the loaded comments to the list
	protected void onLoaded(Void result) {
		super.onPostExecute(result);

		try {
			if (success) {
				if (fragment.commentAdapter == null) {
					fragment.commentAdapter = new PostCommentAdapter(fragment.getActivity(),
																	new ArrayList<>());
					fragment.postList.setAdapter(fragment.commentAdapter);
				}
				if (!fragment.loadLastPage){
					if (prepend) {
						Collections.reverse(response.comments);
						fragment.commentAdapter.addComments(response.comments);
						// Restore scroll position
						int s = response.comments.size();
						// The new rows push the old ones down by s: with the first visible row at
						// 3 and 40 new comments, the list is kept at row 43 with child 0's top
						// offset.
						int index = fragment.postList.getFirstVisiblePosition() + s;
						View v;
						if (fragment.postList.getFirstVisiblePosition() == 0) {
							// At position 0 the offset is measured from child 1 and index moves
							// one further, so 40 new comments give row 41.
							v = fragment.postList.getChildAt(1);
							index = index + 1;
						} else {
							v = fragment.postList.getChildAt(0);
						}

						int top = (v == null) ? 0 : v.getTop();

						fragment.commentAdapter.notifyDataSetChanged();
						// restore previous scroll position
						fragment.postList.setSelectionFromTop(index, top);
						fragment.pageIndex--;
					} else { // added at the top
						for (int i = 0; i < response.comments.size(); i++) {
							// Each insert goes to index 0, so a page [a, b, c] ends up as c, b, a
							// ahead of the existing rows.
							fragment.commentAdapter.comments.add(0, response.comments.get(i));
						}
						fragment.commentAdapter.notifyDataSetChanged();
						fragment.lastPage++;
					}
				}
				else{
					fragment.goToLastPage();
					fragment.loadLastPage = false;
				}
			}
			
			// These resets run whether or not the load succeeded and clear the busy flags set in
			// loadInBackground; an exception thrown earlier in this block skips them.
			fragment.backwardProgress.setVisibility(View.GONE);
			fragment.backwardEnded = false;
			fragment.forwardProgress.setVisibility(View.GONE);
			fragment.forwardEnded = false;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Void doInBackground(Object... loadings) {
		return loadInBackground(loadings);
	}

	@Override
	protected void onPostExecute(Void result) {
		onLoaded(result);
	}
}
