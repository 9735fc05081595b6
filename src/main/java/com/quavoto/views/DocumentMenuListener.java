/*
 * Carries out the document menu built by DocumentClickListener2, using that listener's view for
 * the document. Position 0 shows a gif in the app or opens other types by URL. Position 1 queues a
 * download with the system DownloadManager. Position 2 starts AddDocumentTask2 to add the document
 * to the user's documents.
 */
package com.quavoto.views;

import com.quavoto.inhaler.helper;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.quavoto.inhaler.R;
import com.quavoto.inhaler.Utils;

class DocumentMenuListener implements DialogInterface.OnClickListener {
    final DocumentClickListener2 owner;

    DocumentMenuListener(DocumentClickListener2 dcl) {
        this.owner = dcl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0: {
                // This is the same case-insensitive "gif" test that chose the menu label, so the
                // label and the action agree.
                if (owner.view.document.ext.toLowerCase().contains("gif")) {
                    helper.showGif(owner.view.context, owner.view.document.url);
                    return;
                }

                // Non-gif documents open their url with ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(owner.view.document.url));
                owner.view.context.startActivity(intent);
                return;
            }
            case 1: {
                String url = owner.view.document.url;
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                // The notification description shows the file size formatted by
                // helper.getFileSize.
                request.setDescription(owner.view.context.getString(R.string.size) + ": " + helper.getFileSize(owner.view.document.size));
                request.setTitle(owner.view.document.title);

                // These two calls exist only from API level 11, so older devices skip media
                // scanning and the completion notification.
                if (Build.VERSION.SDK_INT >= 11) {
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                }

                // The file is saved in the public Downloads folder, with title as both its file name
                // and its title.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, owner.view.document.title);

                // enqueue only queues the download, and DownloadManager does the transfer in the
                // background.
                DownloadManager dm = (DownloadManager) owner.view.context.getSystemService(Context.DOWNLOAD_SERVICE);
                dm.enqueue(request);
                return;
            }
            case 2: {
                AddDocumentTask2 task = new AddDocumentTask2(owner.view);
                // Runs on the thread pool, not the serial executor. The arguments go in the order
                // owner_id, id, access_key, which AddDocumentTask2 expects.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, owner.view.document.owner_id, owner.view.document.id, owner.view.document.access_key);
                return;
            }
        }
    }
}
