/*
 * On a tap, collects the audio attachments of one comment in attachment order and starts the audio
 * service on that list at the stored position. It then opens MainFragmentActivity with the music
 * player fragment code.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class AudioAttachClickListener implements View.OnClickListener {
    final PostCommentAdapter adapter;
    final com.perm.kate.api.Comment comment;
    final int position;

    AudioAttachClickListener(PostCommentAdapter postCommentAdapter, com.perm.kate.api.Comment comment, int i) {
        adapter = postCommentAdapter;
        this.comment = comment;
        position = i;
    }

    public void onClick(View v) {
        ArrayList audiosArrayList = new ArrayList();
        for(int i = 0; i < comment.attachments.size(); i++){
            if(comment.attachments.get(i).type.equals("audio")){
                audiosArrayList.add(comment.attachments.get(i).audio);
            }
        }
        // position indexes the audio-only list, not comment.attachments. getView passes each
        // audio's own counter, so with attachments photo, audio, audio the second audio has
        // position 1.
        helper.startAudioService(Lounge.context, audiosArrayList, position);
        Intent intent = new Intent(adapter.activity.getApplicationContext(), MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
        adapter.activity.startActivity(intent);
    }
}
