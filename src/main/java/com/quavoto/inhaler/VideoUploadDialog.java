/*
 * Holds the state of the video-upload form and shows it as an AlertDialog. showDialog fills the
 * widgets from the fields, and listeners copy each edit back into those same fields.
 * UploadClickListener then reads the fields to build the service request. dialogShowing is set
 * when shown and cleared by DismissListener2 on cancel.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.File;

public class VideoUploadDialog
{
	boolean dialogShowing;
	boolean groupUpload = false;
	boolean sideUpload;
	String uri;
	String sideUrl;
	Context context;
	String title;
	String description;
	Long groupId;
	boolean autopost = false;
	boolean autoreplay = false;

	public VideoUploadDialog(Activity context, Long groupId, boolean sideUpload, String uri)
	{
		super();
		dialogShowing = false;
		this.context = context;
		this.groupId = groupId;
		
		if (groupId != null)
		{			
			helper.WriteDebug("UID " + groupId);
			// -123 marks a group upload, while 45 or null does not.
			if (groupId < 0)
				groupUpload = true;
		}
		
		this.sideUpload = sideUpload;
		this.uri = uri;
		
		// Local uploads default the title to the file name, so "/sdcard/a.mp4" gives "a.mp4"; side
		// uploads keep a null title.
		if (!this.sideUpload)
		{
			File file = new File(uri);
			title = file.getName();
		}
	}
	
	public void showDialog()
	{
		dialogShowing = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		View view = View.inflate(context, R.layout.vid_uploader, null);
		EditText titleEdit = (EditText) view.findViewById(R.id.title);
		EditText url = (EditText) view.findViewById(R.id.url);
		EditText desc = (EditText) view.findViewById(R.id.description);
		CheckBox repeat = (CheckBox) view.findViewById(R.id.repeat);
		CheckBox autopostBox = (CheckBox) view.findViewById(R.id.autopost);
		
		// The url field is shown only for side uploads.
		if (sideUpload)
			url.setVisibility(View.VISIBLE);
		
		url.setText(sideUrl);
		url.addTextChangedListener(new UrlTextWatcher(this));
		titleEdit.setText(title);
		titleEdit.addTextChangedListener(new TitleTextWatcher(this));
		desc.setText(description);
		desc.addTextChangedListener(new DescriptionTextWatcher(this));
		autopostBox.setChecked(autopost);
		autopostBox.setOnCheckedChangeListener(new AutopostCheckListener(this));
		repeat.setChecked(autoreplay);
		repeat.setOnCheckedChangeListener(new AutoreplayCheckListener(this));
		
		builder.setView(view);
		builder.setTitle(context.getString(R.string.uploadVideo));
		// Back or an outside touch won't cancel the dialog; the Cancel button calls cancel itself,
		// which still reaches DismissListener2.
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new UploadClickListener(this));
		builder.setNegativeButton(context.getString(R.string.cancel), new CancelClickListener2(this));
		builder.setOnCancelListener(new DismissListener2(this));
		builder.show();
	}
}
