/*
 * Removes a confirmed gallery thumbnail from the attachment row and its path from photoPaths,
 * lowering attachmentCount and hiding the row when the count reaches zero.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.view.View;

class PhotoRemoveListener implements DialogInterface.OnClickListener {		
		PhotoClickListener5 fragment;
		
		PhotoRemoveListener(PhotoClickListener5 pc) { fragment = pc; }
		
		public void onClick(DialogInterface dialog, int which) {
			fragment.fragment.attachmentsLayout.removeView(fragment.imageView);
			for (int a=0; a<fragment.fragment.photoPaths.size(); a++) {
				// Compares string values with the file's path, which was built from the same
				// MediaStore path string that was added to photoPaths.
				if (fragment.fragment.photoPaths.get(a).equals(fragment.photoFile.getPath())) {
					fragment.fragment.photoPaths.remove(a);
					fragment.fragment.attachmentCount -= 1;
					if (fragment.fragment.attachmentCount == 0) {
						fragment.fragment.attachmentsScrollView.setVisibility(View.GONE);
					}
					break;
				}
			}
		}
	}
