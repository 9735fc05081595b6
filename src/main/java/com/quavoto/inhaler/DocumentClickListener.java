/*
 * Shows a remove-or-cancel dialog when a document tile in the attachment row is tapped. It keeps
 * the fragment, the tile and the document string so that DocumentRemoveListener can reach both the
 * view and the list entry.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

class DocumentClickListener implements View.OnClickListener {		
		SendMessageFragment fragment;
		LinearLayout layout;
		
		String documentPath;

		DocumentClickListener(SendMessageFragment fr,LinearLayout ll, String path) { fragment = fr; layout = ll; documentPath = path; }
		
		public void onClick(View view) {
			AlertDialog.Builder b = new AlertDialog.Builder(fragment.getActivity());
			b.setMessage(R.string.deletethisdoc);
			b.setPositiveButton(R.string.remove, new DocumentRemoveListener(this));
			b.setNegativeButton(R.string.cancel, new DocumentCancelListener(this));
			b.show();
		}
	}
