/*
 * Deletes one topic comment on the server off the main thread, then removes it from the adapter on
 * the main thread. The arguments are a Long comment id and an Integer adapter position, in that
 * order.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

// Delete a comment in a page
// Doesn't refresh the current page, only removes the item from the list
class DeleteCommentTask3 extends
		AsyncTask<Object, Void, Void> {
	final TopicFragment fragment;
	/**
	 * Starts as true, then is overwritten by the API result or set to false on an exception;
	 * onDeleted reads it.
	 */
	boolean success = true;
	long commentId;
	int position;

	DeleteCommentTask3(TopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected Void deleteInBackground(Object... cmnts) {
		commentId = (Long) cmnts[0];
		position = (Integer)cmnts[1];
		try {
			success=fragment.apiClient.deleteGroupTopicComment(fragment.groupId, fragment.topicId, commentId);
		} catch (Exception ex) {
			success=false;
			helper.WriteError("Can't delete topic comment. " + ex.getMessage());
		}

		return null;
	}
	
	protected void onDeleted(Void result) {
		super.onPostExecute(result);
		try {
			if (success) {
				// The local list changes only after the server reports success, and totalCount
				// drops by one so that pageForOffset(totalCount - 1) matches the shorter list.
				fragment.totalCount = fragment.totalCount - 1;
				fragment.commentAdapter.remove(fragment.commentAdapter.getItem(position));
				fragment.commentAdapter.notifyDataSetChanged();
			}
		}catch(Exception ex){

		}
	}

	@Override
	protected Void doInBackground(Object... commentNums) {
		return deleteInBackground(commentNums);
	}

	@Override
	protected void onPostExecute(Void result) {
		onDeleted(result);
	}
}
