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

  DocumentClickListener(ForwardedMessageView paramForwardedMessageView, Document paramDocument, String paramString){
    view = paramForwardedMessageView;
	document = paramDocument;
	url = paramString;
  }

  public void onClick(View paramView)
  {
	  String str1 = this.view.context.getString(R.string.download);
      String str2 = this.view.context.getString(R.string.add_to_my_doc);
      String str3 = this.view.context.getString(R.string.view_in_browser);

      // For gif documents the first option reads view instead of view in browser; the check
      // ignores case.
      if (this.document.ext.toLowerCase().contains("gif"))
        str3 = this.view.context.getString(R.string.view);
      // Option order must match the cases in DocumentActionListener: 0 open, 1 download, 2 add to
      // my documents.
      String[] arrayOfString = new String[3];
      arrayOfString[0] = str3;
      arrayOfString[1] = str1;
      arrayOfString[2] = str2;
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.view.context);
      localBuilder.setTitle(R.string.document);
      localBuilder.setItems(arrayOfString, new DocumentActionListener(this));
      AlertDialog localAlertDialog = localBuilder.create();
      localAlertDialog.show();
  }
}
