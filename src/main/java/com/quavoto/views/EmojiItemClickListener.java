/*
 * Inserts the tapped emoji into the keyboard's edit text. The item comes from the fragment's items
 * array, or from the keyboard's recent list when the page type is 25. It then replaces the current
 * selection and, on pages other than type 25, is recorded as recent.
 */
package com.quavoto.views;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.quavoto.inhaler.SmileysHelper;
import com.quavoto.inhaler.helper;

class EmojiItemClickListener implements AdapterView.OnItemClickListener {

    final EmojiPageFragment fragment;

    EmojiItemClickListener(EmojiPageFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * id is the clicked grid position and is used as the index into either items or
     * mRecentSmileys.
     */
    public void onItemClick(AdapterView parent, View view, int id, long smth) {
        ListAdapter listAdapter = fragment.gridView.getAdapter();
        try {
            if (listAdapter != null) {
                CharSequence clicked;

                if (fragment.type != 25) {
                    clicked = fragment.items[id];
                }
                else {
                    if (fragment.keyboard.mRecentSmileys != null)
                        clicked = fragment.keyboard.mRecentSmileys.get(id);
                    else
                        clicked = "";
                }

                // Selection bounds are -1 when the field has no selection, so both are clamped to
                // 0. The min/max below handles a backwards selection: start 5 and end 2 replace
                // the range 2 to 5.
                int start = Math.max(fragment.keyboard.mEditText.getSelectionStart(), 0);
                int end = Math.max(fragment.keyboard.mEditText.getSelectionEnd(), 0);
                Editable editable = fragment.keyboard.mEditText.getText();
                editable.replace(
                        Math.min(start, end),
                        Math.max(start, end),
                        SmileysHelper.getSmiledText(fragment.getActivity(), clicked),
                        0,
                        SmileysHelper.getSmiledText(fragment.getActivity(), clicked).length());

                // addRecentEmoji is called only for types other than 25.
                if (fragment.type != 25)
                    fragment.keyboard.addRecentEmoji(clicked);
            }
        }
        catch (NullPointerException ex) {
            // A missing keyboard, edit text or item list ends here as a logged error instead of a
            // crash.
            helper.WriteError("Error emo page: " + ex.getMessage());
        }
    }
}
