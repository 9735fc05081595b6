package com.quavoto.inhaler;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Document;

class OpenDocumentListener implements AdapterView.OnItemClickListener {
    final DocumentsFragment owner;

    OpenDocumentListener(DocumentsFragment owner){
        this.owner=owner;
    }

    public void onItemClick(AdapterView l, View v, int position, long id) {
        Document doc = (Document) owner.gridView.getItemAtPosition(position);
        // Items whose doc.ext contains "gif" open through helper.showGif. Anything else is sent to
        // whichever app can view the doc.url URI.
        if (doc.ext.contains("gif")) {
            helper.showGif(owner.context, doc.url);
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(doc.url));
            owner.startActivity(i);
        }
    }
}
