/*
 * Removes a confirmed document tile from the attachment row and its entry from documentPaths,
 * lowering attachmentCount and hiding the row when the count reaches zero.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.view.View;

class DocumentRemoveListener implements DialogInterface.OnClickListener {		
		DocumentClickListener fragment;
		
		DocumentRemoveListener(DocumentClickListener pc) { fragment = pc; }
		
		public void onClick(DialogInterface dialog, int which) {
			fragment.fragment.attachmentsLayout.removeView(fragment.layout);
			for (int a=0; a<fragment.fragment.documentPaths.size(); a++) {
				// Matches by identity: the listener holds the same String instance that
				// handleMediaResult appended, so the loop stops at that entry.
				if (fragment.fragment.documentPaths.get(a) == fragment.documentPath) {
					fragment.fragment.documentPaths.remove(a);
					fragment.fragment.attachmentCount -= 1;
					if (fragment.fragment.attachmentCount == 0) {
						fragment.fragment.attachmentsScrollView.setVisibility(View.GONE);
					}
					break;
				}
			}
		}
	}
