/*
 * Copies the typed comment, row position and post id into the adapter's shared selection fields,
 * then starts a SetLikeWithMessageTask that reads them back in its onPreExecute.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.Build;
import android.widget.EditText;

class RepostConfirmListener2 implements DialogInterface.OnClickListener {
	final RepostClickListener2 parent;
	final EditText input;

	RepostConfirmListener2(RepostClickListener2 parent, EditText input) {
		this.parent = parent;
		this.input = input;
	}

	@Override
	public void onClick( DialogInterface dialog, int which) {
		parent.adapter.lastTitle = input.getText().toString();
		parent.adapter.selectedPosition = parent.position;
		parent.adapter.selectedId = parent.post.id;
		parent.adapter.linkHelper = new SetLikeWithMessageTask(parent.adapter);
		// Before Honeycomb, execute() already runs tasks on a pool; from Honeycomb on, the
		// adapter's executeInParallel is used instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			parent.adapter.linkHelper.execute();
		} else {
			parent.adapter.executeInParallel(parent.adapter.linkHelper);
		}
		
	}
}
