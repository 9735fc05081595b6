/*
 * Opens the video fragment for the VideoView's video when clicked, passing the video as a
 * Parcelable extra together with load_video true. Tablets, as decided by helper.isTablet on
 * Lounge.context, get FloatingActivity and other devices get MainFragmentActivity. Nothing happens
 * while the video is null.
 */
package com.quavoto.views;

import com.quavoto.inhaler.helper;
import com.quavoto.inhaler.Lounge;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.quavoto.inhaler.FloatingActivity;
import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.Const;
import com.quavoto.inhaler.Utils;

class VideoClickListener2 implements View.OnClickListener {
    final VideoView videoView;

    VideoClickListener2(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onClick(View view) {
        if (this.videoView.mVideo != null) {
            Intent intent = null;
            if (!helper.isTablet(Lounge.context))
                intent = new Intent(this.videoView.context, MainFragmentActivity.class);
            else
                intent = new Intent(this.videoView.context, FloatingActivity.class);
            intent.putExtra("fragment", Const.FRAGMENT_CODE_VKVIDEO);
            // The cast needs mVideo to be Parcelable at runtime, or it throws ClassCastException.
            intent.putExtra("video", (Parcelable) this.videoView.mVideo);
            intent.putExtra("load_video", true);
            this.videoView.context.startActivity(intent);
        }
    }
}
