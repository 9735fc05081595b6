/*
 * Opens a three-item dialog when a document attachment is clicked and hands the choice to
 * DocumentActionListener.
 */
package com.quavoto.views;

import android.app.AlertDialog;
import android.view.View;

import com.quavoto.inhaler.R;
import com.perm.kate.api.Document;

class DocumentClickListener implements View.OnClickListener
{
  final ForwardedMessageView view;
  final Document document;
  final String url;

  DocumentClickListener(ForwardedMessageView view, Document document, String url){
    this.view = view;
	this.document = document;
	this.url = url;
  }

  public void onClick(View v)
  {
	  String downloadLabel = this.view.context.getString(R.string.download);
      String addLabel = this.view.context.getString(R.string.add_to_my_doc);
      String viewLabel = this.view.context.getString(R.string.view_in_browser);

      // GIFs open inside the app, so the first item reads as a plain view rather than view in
      // browser.
      if (this.document.ext.toLowerCase().contains("gif"))
        viewLabel = this.view.context.getString(R.string.view);
      // The item order is fixed, because DocumentActionListener treats index 0 as view, 1 as
      // download and 2 as add.
      String[] items = new String[3];
      items[0] = viewLabel;
      items[1] = downloadLabel;
      items[2] = addLabel;
      AlertDialog.Builder builder = new AlertDialog.Builder(this.view.context);
      builder.setTitle(R.string.document);
      builder.setItems(items, new DocumentActionListener(this));
      AlertDialog dialog = builder.create();
      dialog.show();
  }
}
