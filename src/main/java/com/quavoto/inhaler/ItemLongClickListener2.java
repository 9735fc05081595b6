/*
 * Answers a long press on an entry with a one-option dialog that unsubscribes from that entry's
 * comments.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener2 implements AdapterView.OnItemLongClickListener {
	final FeedbackCommentsFragment fragment;

	ItemLongClickListener2(FeedbackCommentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		com.perm.kate.api.NewsItem item = (com.perm.kate.api.NewsItem) fragment.listView.getItemAtPosition(position);
		final com.perm.kate.api.NewsItem itemf = item;
		final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		// Index 0 of this array is the only choice, and UnsubscribeClickListener acts on index 0.
		String[] items = {fragment.getString(R.string.unsubscribe)};
		builder.setItems(items, new UnsubscribeClickListener(this, itemf));
		builder.show();
		// Returning true consumes the long press, so ItemClickListener2 does not also fire.
		return true;
	}
}
