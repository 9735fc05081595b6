/*
 * Shows a context menu on long press of a "normal" video row; other row types get no menu. The
 * user's own page gets Send to friend, Edit and Delete, handled by VideoNormalActionListener. An
 * admin on a page with a negative userId gets Add plus those three, handled by
 * VideoAddActionListener. Anyone else gets Add and Send to friend, handled by
 * VideoAddOnlyListener.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Video;

class VideoItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final VideoListFragment fragment;

	VideoItemLongClickListener(VideoListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View v,
			int position, long id) {
		Video selected = fragment.adapter.getItem(position);
		if (selected.listItemType.equals("normal")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					fragment.getActivity());
			if (fragment.isOwnPage) {
				builder.setItems(
						new String[] {
								fragment.context
										.getString(R.string.send_to_friend),
								fragment.context.getString(R.string.edit),
								fragment.context.getString(R.string.delete) },
						new VideoNormalActionListener(this, selected));
			} else {
				if (fragment.isAdmin && fragment.userId < 0) {
					builder.setItems(
							new String[] {
									fragment.context
											.getString(R.string.add),
									fragment.context
											.getString(R.string.send_to_friend),
									fragment.context
											.getString(R.string.edit),
									fragment.context
											.getString(R.string.delete) },
							new VideoAddActionListener(this, selected));
				} else {
					builder.setItems(
							new String[] {
									fragment.context
											.getString(R.string.add),
									fragment.context
											.getString(R.string.send_to_friend) },
							new VideoAddOnlyListener(this, selected));
				}
			}
			builder.show();
		}
		// Returns true even when no menu is shown, so every long press is consumed and no item
		// click follows it.
		return true;
	}
};
