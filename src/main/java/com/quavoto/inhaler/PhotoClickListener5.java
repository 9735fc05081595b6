/*
 * Shows a remove-or-cancel dialog for the thumbnail of a gallery image, passing itself so
 * PhotoRemoveListener can reach the fragment, the ImageView and the photo file.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

class PhotoClickListener5 implements View.OnClickListener {
	SendMessageFragment fragment;
	ImageView imageView;
	File photoFile;

	PhotoClickListener5(SendMessageFragment fr,ImageView iv, File file) { fragment = fr; imageView = iv; photoFile = file; }
	
	public void onClick(View view) {
		AlertDialog.Builder b = new AlertDialog.Builder(fragment.getActivity());
		b.setMessage(R.string.deletethispicture);
		b.setPositiveButton(R.string.remove, new PhotoRemoveListener(this));
		b.setNegativeButton(R.string.cancel, new PhotoCancelListener(this));
		b.show();
	}
}
