package com.quavoto.inhaler;

import android.view.View;
import android.view.ViewParent;

import com.quavoto.views.AudioView;
import com.perm.kate.api.NewsItem;

// View.OnClickListener audioPlayListener
    class AudioPlayClickListener2 implements View.OnClickListener {

        final WallPostAdapter adapter;

        AudioPlayClickListener2(WallPostAdapter adapter){
            this.adapter = adapter;
        }

        /**
         * Expects the clicked view two levels below an AudioView. Plays track getPosition from
         * post.mAttachments.audios of the post at getPostPosition. Any other layout is ignored.
         */
        @Override
        public void onClick(View view){
            try {
                ViewParent playIndicatorLayout = view.getParent().getParent();
                if (playIndicatorLayout instanceof AudioView) {
                    int position = ((AudioView) playIndicatorLayout).getPosition();
                    int postPosition = ((AudioView) playIndicatorLayout).getPostPosition();
                    NewsItem post = (NewsItem) adapter.posts.get(postPosition);
                    helper.startAudioService(Lounge.context, post.mAttachments.audios, position);
                }
            } catch (Exception e) {
            }
        }
    }
