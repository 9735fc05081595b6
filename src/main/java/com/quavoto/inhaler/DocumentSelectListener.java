/*
 * Turns a tap on a grid document into the picker's result: it returns a key and title for that
 * document to the calling activity, then closes it.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Document;

class DocumentSelectListener implements AdapterView.OnItemClickListener {
    final DocumentsFragment owner;

    DocumentSelectListener(DocumentsFragment owner){
        this.owner=owner;
    }

    public void onItemClick(AdapterView l, View v, int position, long id) {
        Document doc = (Document) owner.gridView.getItemAtPosition(position);
        Intent intent = new Intent();

        // Key format is "doc" + ownerId + "_" + doc.id. For ownerId 5 and id 42 this gives
        // "doc5_42".
        intent.putExtra("document", "doc"+Long.toString(owner.ownerId)
                +"_"+Long.toString(doc.id));
        intent.putExtra("document_title", doc.title);
        owner.getActivity().setResult(Activity.RESULT_OK, intent);
        owner.getActivity().finish();
    }
}
