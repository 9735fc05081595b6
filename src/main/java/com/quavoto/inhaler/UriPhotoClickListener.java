/*
 * Shows a remove-or-cancel dialog for the thumbnail of a camera capture, passing itself so
 * UriPhotoRemoveListener can reach the fragment, the ImageView and the capture Uri.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

class UriPhotoClickListener implements View.OnClickListener {
	SendMessageFragment fragment;
	ImageView imageView;
	Uri photoUri;

	UriPhotoClickListener(SendMessageFragment fr,ImageView iv, Uri uri) { fragment = fr; imageView = iv; photoUri = uri; }
	
	public void onClick(View view) {
		AlertDialog.Builder b = new AlertDialog.Builder(fragment.getActivity());
		b.setMessage(R.string.deletethispicture);
		b.setPositiveButton(R.string.remove, new UriPhotoRemoveListener(this));
		b.setNegativeButton(R.string.cancel, new UriPhotoCancelListener(this));
		b.show();
	}
}
