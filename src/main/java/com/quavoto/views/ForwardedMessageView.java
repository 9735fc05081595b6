/*
 * Shows a single attached document as a row with its title and size, plus either a thumbnail or
 * its extension. Tapping the row opens a three-item dialog: view (inline for gif, otherwise
 * through an ACTION_VIEW intent), download through the system DownloadManager into the public
 * Downloads folder, or add to the user's documents through Api.addDoc on a background task.
 * setDocument binds the data and installs the click handler. The one-argument constructor binds
 * the child views that setDocument writes to.
 */
package com.quavoto.views;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoto.inhaler.Account;
import com.quavoto.inhaler.Const;
import com.quavoto.inhaler.Lounge;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.helper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Api;
import com.perm.kate.api.Document;

public class ForwardedMessageView extends LinearLayout {

	ImageLoader imageLoader = ImageLoader.getInstance();
	TextView title;
	TextView sizeTW;
	TextView stubTW;
	ImageView img;
	Context context;
	
	public ForwardedMessageView(Context context, AttributeSet attr) {
		super(context,attr);
		inflate(context, R.layout.doc_view, this);	
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	public ForwardedMessageView(Context context) {
		super(context);
		inflate(context, R.layout.doc_view, this);	
		this.context = context;
		title = (TextView) findViewById(R.id.vkDocsItemTitle);
		sizeTW = (TextView) findViewById(R.id.vkDocsItemNote);
		stubTW = (TextView) findViewById(R.id.vkDocsItemStubText);
		img	 = (ImageView) findViewById(R.id.vkDocsItemImage);	
	}
	
	/**
	 * A thumb of length 0 or 1 counts as no thumbnail, and the extension text stub is shown
	 * instead.
	 */
	public void setDocument(final Document document) {
		title.setText(document.title);	
		sizeTW.setText(context.getString(R.string.size)+": " + helper.getFileSize(document.size));
		if (document.thumb.length() > 1) {
			img.setVisibility(View.VISIBLE);
			imageLoader.displayImage(document.thumb, img, Lounge.fadeOptions);
			stubTW.setVisibility(View.GONE);
		} else {
			img.setVisibility(View.GONE);
			stubTW.setVisibility(View.VISIBLE);
			stubTW.setText(document.ext);
		}
		
		final String url = document.url;
		
		this.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] items = new String[3];
				
				// The match is a case-insensitive substring test on the extension, and case 0
				// repeats the same test, so the label and the action always agree.
				if (document.ext.toLowerCase().contains("gif")) {   
					items[0] = context.getString(R.string.view);
				} else {
					items[0] = context.getString(R.string.view_in_browser);
				}
				items[1] = context.getString(R.string.download);
				items[2] = context.getString(R.string.add_to_my_doc);

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.document);

				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
							case 0: {
								if (document.ext.toLowerCase().contains("gif")) {   
									helper.showGif(context, document.url);
								} else {
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri.parse(url));
									context.startActivity(i);
								}
								break;
									}	
							case 1: {
								String url = document.url;
								DownloadManager.Request request = new DownloadManager.Request(
										Uri.parse(url));
								request.setDescription(context.getString(R.string.size)+": " + helper.getFileSize(document.size));
								request.setTitle(document.title);

								// Media scanning and a notification that stays after completion
								// are only requested on Honeycomb and later.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
									request.allowScanningByMediaScanner();
									request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
								}
								// The target name comes from downloadFileName, so the title cannot
								// point outside the Downloads folder.
								request.setDestinationInExternalPublicDir(
										Environment.DIRECTORY_DOWNLOADS, downloadFileName(document.title));

								// get download service and enqueue file
								DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
								manager.enqueue(request);
								break;
							}
							case 2 : {
								AddDocToMyDocs task = new AddDocToMyDocs();
								// The argument order (owner_id, id, access_key) must match the
								// Long, Long, String casts in doInBackground.
								task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, document.owner_id,document.id,document.access_key);
								break;
							}
							default: {								
								break;
							}
						}
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

	}		

	
	
	/**
	 * Replaces both slash kinds with underscores, so "a/b.pdf" becomes "a_b.pdf". A title of "."
	 * or ".." becomes "_" or "__", and a null title stays null.
	 */
	private static String downloadFileName(String title) {
		if (title == null)
			return null;
		String name = title.replace('/', '_').replace('\\', '_');
		if (name.equals(".") || name.equals(".."))
			name = name.replace('.', '_');
		return name;
	}
	
	 /**
	  * Creates the Api on the UI thread with the current access token. success is set only if
	  * addDoc returns without throwing, and onPostExecute shows a matching toast.
	  */
	 class AddDocToMyDocs extends AsyncTask<Object,Void,Void> {
	    	
			Api api;
			Long uID;
			Long dID;
			String dAK;
			Boolean success = false;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				api = new Api(Account.access_token, Const.API_ID);
			}
			
	
			@Override
			protected Void doInBackground(Object... params) {
				uID = (Long)params[0];
				dID = (Long)params[1];
				dAK = (String)params[2];
				try {
					api.addDoc(uID, dID, dAK);
					success = true;
				}
				catch (Exception ex) {}
				return null;
			}
			
			@Override
		 	protected void onPostExecute(Void result) {	
				super.onPostExecute(result);
				if (success) {				
					try {				
						Toast.makeText(context, R.string.docAdded, Toast.LENGTH_SHORT).show();
					}
					catch (Exception ex) {
					}
				} else {
					Toast.makeText(context, R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
				}
			}
		    
		}

	}
