/*
 * Shows a short toast naming an added audio when a message arrives, formatting the audio_added
 * string with the "name" entry of the message's data bundle. Any failure while reading or showing
 * is logged through helper.WriteError instead of thrown.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class AudioAddedHandler extends Handler {
	
	final MusicCache owner;
	final Context context;
	
	AudioAddedHandler(MusicCache parent, Context loungeHandle){
		owner=parent;
		context=loungeHandle;
	}
	
	@Override
	public void handleMessage(Message msg) {
        try{
            String audioName=msg.getData().getString("name");
            String message=String.format(context.getString(R.string.audio_added), audioName);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch(Exception ex){
            helper.WriteError("Error adding audio " + ex.getMessage());
        }
	}

}
