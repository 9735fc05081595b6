package com.quavoto.inhaler.fragments;

import com.quavoto.inhaler.helper;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.quavoto.inhaler.Utils;
import com.perm.kate.api.Document;

class DocumentItemClickListener implements AdapterView.OnItemClickListener {
    final DocumentsFragment owner;

    DocumentItemClickListener(DocumentsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Document document = (Document) owner.gridView.getItemAtPosition(position);

        // Any ext containing "gif" anywhere goes to the in-app GIF viewer. Everything else is handed
        // to the system as a view intent for url.
        if (document.ext.contains("gif")) {
            helper.showGif(owner.getActivity(), document.url);
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(document.url));
            owner.startActivity(i);
        }
    }
}
