package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

/**
 * Handler that, on any message, shows the fragment's cached bitmap in the stored image view and
 * makes the view visible. The message contents are ignored.
 */
class ImageUpdateHandler extends Handler {
    final ConversationFragment fragment;
    final ImageView image;

    ImageUpdateHandler(ConversationFragment conversationFragment, ImageView imageView) {
        this.fragment = conversationFragment;
        this.image = imageView;
    }

    public void handleMessage(Message msg) {
        image.setImageBitmap(fragment.cachedBitmap);
        image.setVisibility(View.VISIBLE);
    }
}
