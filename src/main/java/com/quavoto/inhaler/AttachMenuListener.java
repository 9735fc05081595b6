package com.quavoto.inhaler;

import android.view.MenuItem;
import android.widget.PopupMenu;

/**
 * Maps each attach popup menu item to its picker on the fragment: photo, video, audio or document.
 */
class AttachMenuListener implements PopupMenu.OnMenuItemClickListener {
    final ConversationFragment fragment;

    AttachMenuListener(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.choosePic:
                fragment.openPhotoPicker();
                break;
            case R.id.video:
                fragment.openVideoPicker();
                break;
            case R.id.audio:
                fragment.openAudioPicker();
                break;
            case R.id.document:
                fragment.openDocumentPicker();
                break;
        }
        // The click always counts as consumed. An item id outside the four cases does nothing but
        // still returns true.
        return true;
    }
}
