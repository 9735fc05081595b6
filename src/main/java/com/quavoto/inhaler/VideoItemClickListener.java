/*
 * Handles a tap on a row of the video results: the tapped Video is either opened in a new activity
 * or, when the parent SearchFragment2 is in pick mode, handed back through its returnVideo. The
 * fragment's parent must be a SearchFragment2, or the cast throws ClassCastException.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Video;

class VideoItemClickListener implements AdapterView.OnItemClickListener {
    final VideoSearchFragment fragment;

    VideoItemClickListener(VideoSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Video video = (Video) (fragment.videoList.getItemAtPosition(position));
        if (!((SearchFragment2) fragment.getParentFragment()).pickMode)
        {
            Intent intent = null;
            // MainFragmentActivity is used when helper.isTablet returns false, FloatingActivity
            // otherwise.
            if (!helper.isTablet(Lounge.context))
                intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
            else
                intent = new Intent(fragment.getActivity(), FloatingActivity.class);
            intent.putExtra("fragment", Const.FRAGMENT_CODE_VKVIDEO);
            intent.putExtra("is_admin", false);
            // Video must implement Parcelable for this cast to succeed.
            intent.putExtra("video", (Parcelable) video);
            fragment.startActivity(intent);
        }
        else
            ((SearchFragment2) fragment.getParentFragment()).returnVideo(video);
    }
}
