/*
 * Handles the choice made in the attachment menu from SendMessageFragment.showAttachmentMenu by
 * starting an activity for a result, which the fragment's onActivityResult then receives. For a
 * camera capture the output Uri is stored on the fragment first, because handleMediaResult reads
 * the image from that Uri and not from the returned intent.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

class AttachmentChoiceListener implements DialogInterface.OnClickListener {
		SendMessageFragment fragment;
		
		AttachmentChoiceListener(SendMessageFragment fr) { fragment = fr; }
		
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// Index 0 is camera capture; the file name uses captureCounter, so 0 gives
			// capture0.jpg, and the counter only advances after a successful capture.
			case 0:				
		        String state = Environment.getExternalStorageState();
		        if (state.equals(Environment.MEDIA_MOUNTED)) {
		        	File dir = new File(AppConfig.getStoragePath(), "capture"+String.valueOf(fragment.captureCounter)+".jpg");
		        	fragment.captureUri = Uri.fromFile(dir);
		        	  Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			           takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,fragment.captureUri);
			           fragment.startActivityForResult(takePictureIntent, Const.RESULT_IMAGE_CAPTURE);
		        } else Toast.makeText(fragment.getActivity(), R.string.mediaNotMounted, Toast.LENGTH_SHORT).show();
				
				break;
			case 1:
		        // Index 1 picks from MediaStore images; handleMediaResult turns the returned
		        // content Uri into a file path.
		        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		        intent.setType("image/*");
				intent.putExtra("return-data", true);
				fragment.startActivityForResult(intent, Const.RESULT_IMAGE_PICK);
				break;
			// Indexes 2 and 3 have no case and do nothing.
			case 4:
			    Intent documentIntent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
			    documentIntent.putExtra("fragment", Const.FRAGMENT_CODE_DOCUMENTS);
			    documentIntent.putExtra("allowDownload", false);
			    fragment.startActivityForResult(documentIntent, Const.RESULT_DOCUMENT_PICK);
				break;
			}
		}
	}
