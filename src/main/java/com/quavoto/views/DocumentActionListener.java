/*
 * Carries out the option picked in the document dialog built by DocumentClickListener. The order
 * of that dialog's items fixes the meaning of which: 0 views, 1 downloads and 2 adds the document
 * to the user's documents. All data comes from the click listener's document, view and url fields.
 */
package com.quavoto.views;

import com.quavoto.inhaler.helper;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.quavoto.inhaler.R;
import com.quavoto.inhaler.Utils;

class DocumentActionListener
  implements DialogInterface.OnClickListener
{
  DocumentActionListener(DocumentClickListener clickListener)
  {
    this.clickListener = clickListener;
  }

  final DocumentClickListener clickListener;
  
  public void onClick(DialogInterface dialog, int which)
  {
    switch (which)
    {
	  case 0:
		// GIFs are shown inside the app through helper.showGif with the document's own url. Other
		// types open clickListener.url in whatever activity handles ACTION_VIEW.
		if (clickListener.document.ext.toLowerCase().contains("gif"))
		  helper.showGif(clickListener.view.context, clickListener.document.url);
		else
		{
		  Intent intent = new Intent("android.intent.action.VIEW");
		  intent.setData(Uri.parse(clickListener.url));
		  clickListener.view.context.startActivity(intent);
		}
	  break;
	  case 1:
		String str = clickListener.document.url;
      
        // The system DownloadManager does the transfer. Its notification shows the title and the
        // size label followed by helper.getFileSize's text, and the file is saved in the public
        // Downloads folder under the document title.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(str));
        request.setDescription(clickListener.view.context.getString(R.string.size) + ": " + helper.getFileSize(clickListener.document.size));
        request.setTitle(clickListener.document.title);
        // Both calls exist only from API 11; VISIBLE_NOTIFY_COMPLETED keeps the notification after the
        // download completes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
          request.allowScanningByMediaScanner();
          request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, clickListener.document.title);
        ((DownloadManager)clickListener.view.context.getSystemService("download")).enqueue(request);
	  break;
	  case 2:
		// The array order must match the casts in AddDocumentTask.addDocument: owner id and
		// document id as Long, then access key as String.
		new AddDocumentTask(clickListener.view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[] { clickListener.document.owner_id, clickListener.document.id, clickListener.document.access_key });
	  break;
    }
  }
}
