/*
 * Negative button of the post delete confirmation. It only cancels the dialog and never reads
 * parent.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DialogCancelListener3 implements DialogInterface.OnClickListener{
		final PostActionListener parent;
		
		DialogCancelListener3(PostActionListener parent) {
			this.parent = parent;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();

		}
	};
