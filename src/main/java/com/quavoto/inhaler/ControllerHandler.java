/*
 * Drives the video controller's timed work. Message 1 hides the controls. Message 2 refreshes
 * progress and reposts itself while the video plays. Messages are dropped once the controller is
 * gone or has no media player.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ControllerHandler extends Handler
{
	/**
	 * A weak reference, so pending messages don't keep the controller view alive.
	 */
	private final WeakReference controllerRef;
	
	ControllerHandler(VideoControllerView controller)
    {
        this.controllerRef = new WeakReference(controller);
    }

    @Override
    public void handleMessage(Message msg)
    {
    	VideoControllerView controller = (VideoControllerView) controllerRef.get();
    	if (controller == null || controller.mediaPlayer == null) 
            return;

        int pos;
        switch (msg.what)
        {
            case 1:
                controller.hide();
                break;
            case 2:
                // reschedule at the next whole second while playing and visible
                pos = controller.updateProgress();
                if (!controller.isDragging && controller.isShowing && controller.mediaPlayer.isPlaying())
                    sendMessageDelayed(obtainMessage(2), 1000 - (pos % 1000));
                break;
        }
    }
}
