/*
 * Handles a tap on an audio attachment view. It reads the track index and the post index from the
 * clicked AudioView and starts the audio service with that post's audio list at that track. It
 * then opens MainFragmentActivity on the music player fragment. Taps on any other view type are
 * ignored, and any exception is swallowed.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

import com.quavoto.views.AudioView;
import com.perm.kate.api.NewsItem;

// View.OnClickListener audioOpenListener
    class AudioOpenClickListener2 implements View.OnClickListener {

        final WallPostAdapter adapter;

        AudioOpenClickListener2(WallPostAdapter adapter){
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view){
            try {
                if (view instanceof AudioView) {
                    int position = ((AudioView) view).getPosition();
                    int postPosition = ((AudioView) view).getPostPosition();
                    NewsItem post = (NewsItem) adapter.posts.get(postPosition);
                    helper.startAudioService(Lounge.context, post.mAttachments.audios, position);
                    Intent intent = new Intent(adapter.activity.getApplicationContext(), MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
                    adapter.activity.startActivity(intent);
                }
            } catch (Exception e) {
            }
        }
    }
