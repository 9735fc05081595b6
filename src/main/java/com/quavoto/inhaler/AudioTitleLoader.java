/*
 * Adds one audio track to the account's audio list through a fresh API client built from the
 * stored access token, then sends the track's display name to the given handler. The message goes
 * out only after the add call returns; if anything throws, a debug line is written and no message
 * is sent.
 */
package com.quavoto.inhaler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.perm.kate.api.Audio;

class AudioTitleLoader implements Runnable {

	final MusicCache owner;
	final Audio audio;
	final Handler handler;
	
	AudioTitleLoader(MusicCache owner, Audio audio, Handler handler) {
		
		this.owner = owner;
		this.audio = audio;
		this.handler = handler;
		
	}
	
	@Override
	public void run() {
        com.perm.kate.api.Api apiClient = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
		
		try {
			apiClient.addAudio(Long.valueOf(audio.aid), Long.valueOf(audio.owner_id), (Long) null);
			
			Bundle data = new Bundle();
			// For example, fields artist "A" and title "B" give "A - B".
			data.putString("name", audio.artist + " - " + audio.title);
			
	        Message msg = new Message();
	        msg.setData(data);
	        handler.sendMessage(msg);
		} catch (Exception ex) {
			helper.WriteDebug("Error " + ex.getMessage());
		}
	}

}
