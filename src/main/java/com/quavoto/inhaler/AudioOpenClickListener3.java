/*
 * Starts playback of a post's audio attachment and then opens the music player screen. The clicked
 * view must itself be an AudioView; its post position picks the WallMessage in the adapter's list
 * and its own position picks the track in that post's audio list, and any exception drops the
 * click.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

import com.quavoto.views.AudioView;
import com.perm.kate.api.WallMessage;

class AudioOpenClickListener3 implements View.OnClickListener {

	final WallPostAdapter2 adapter;
	
	AudioOpenClickListener3(WallPostAdapter2 initialAdapter){
		adapter=initialAdapter;
	}

	@Override
	public void onClick(View v) {
		try{
	        if(v instanceof AudioView){
                int audioPosition = ((AudioView)v).getPosition();
                int listPosition = ((AudioView)v).getPostPosition();
                helper.startAudioService(Lounge.context, ((WallMessage)adapter.posts.get(listPosition)).mAttachments.audios, audioPosition);
                Intent intent = new Intent(adapter.activity.getApplicationContext(), MainFragmentActivity.class);
        		
                intent.putExtra("fragment",Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
        		adapter.activity.startActivity(intent);
            }
		} catch (Exception ex){}
	} 

}
