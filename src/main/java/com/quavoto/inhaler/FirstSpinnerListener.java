/*
 * Spinner handler that stores the selected position in the editor's mDocs field; when the
 * selection is cleared nothing changes, so the last position stays.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

class FirstSpinnerListener implements AdapterView.OnItemSelectedListener {
    final GroupEditorFragment fragment;
    
    FirstSpinnerListener(GroupEditorFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemSelected(AdapterView adapter, View view, int pos, long id) {
        fragment.mDocs = pos;
    }

    public void onNothingSelected(AdapterView parent) {

    }
}
