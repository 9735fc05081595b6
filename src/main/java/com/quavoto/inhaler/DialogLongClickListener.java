/*
 * On a long press of a dialog row, shows the actions from the vk_delete_message array and hands
 * the row's Message to DeleteOptionsListener. Returning true consumes the long press, so no normal
 * click follows it.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class DialogLongClickListener implements AdapterView.OnItemLongClickListener {

	final DialogsFragment2 fragment;

	DialogLongClickListener(DialogsFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		TextView tvMessage = (TextView) view
				.findViewById(R.id.vkExtendedPostCommentMessage);

		com.perm.kate.api.Message msg = (com.perm.kate.api.Message) fragment.dialogsList
				.getItemAtPosition(position);

		String[] items = fragment.getResources().getStringArray(
				R.array.vk_delete_message);

		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		builder.setItems(items, new DeleteOptionsListener(this, msg));

		AlertDialog dialog = builder.create();
		dialog.show();
		return true;
	}

};
