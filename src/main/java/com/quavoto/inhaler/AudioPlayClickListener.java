/*
 * One play-button listener is shared by every audio row. It finds the enclosing AudioView and
 * reads the audio position and row position that PostCommentAdapter.getView stored on it. It turns
 * the row back into a comments index and starts the audio service with that comment's audio
 * attachments.
 */
package com.quavoto.inhaler;

import android.view.View;

import com.quavoto.views.AudioView;

import java.util.ArrayList;

class AudioPlayClickListener implements View.OnClickListener {

    final PostCommentAdapter adapter;

    AudioPlayClickListener(PostCommentAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v) {
        try{
            // the play button sits two levels inside its AudioView
            Object object = v.getParent().getParent();
            if(object instanceof AudioView){
                int audio_position = ((AudioView)object).getPosition();
                int post_position = ((AudioView)object).getPostPosition();
                ArrayList audios = new ArrayList();
                // The row position is turned back into a list index with size - post_position - 1.
                // With 5 comments, row 0 reads comments.get(4).
                com.perm.kate.api.Comment item = ((com.perm.kate.api.Comment)adapter.comments.get(adapter.comments.size() - post_position - 1));
                for(int i = 0; i < item.attachments.size(); i++){
                    if(item.attachments.get(i).type.equals("audio")){
                        audios.add((item.attachments.get(i).audio));
                    }
                }
                helper.startAudioService(Lounge.context, audios, audio_position);
            }
        }catch (Exception ex){

        }
    }
}
