/*
 * Click listener that sends every press on its view to the owning DocumentsFragment's pickFile.
 */
package com.quavoto.inhaler;

import android.view.View;

class ButtonClickListener implements View.OnClickListener{
    final DocumentsFragment owner;

    ButtonClickListener(DocumentsFragment owner){
        this.owner=owner;
    }

    public void onClick(View view) {
        owner.pickFile();
    }
}
