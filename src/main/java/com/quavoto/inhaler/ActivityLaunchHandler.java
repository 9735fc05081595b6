/*
 * Turns a message from LinkRouter into a launch of MainFragmentActivity on the photo-album
 * fragment, carrying the message's bundle, and then finishes LinkRouter's activity. A null message
 * or null data does nothing. Any exception is swallowed.
 */
package com.quavoto.inhaler;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class ActivityLaunchHandler extends Handler
{	
	final LinkRouter activity;
	
	ActivityLaunchHandler(LinkRouter activity)
	{
		this.activity = activity;
	}
	
	@Override
    public void handleMessage(Message msg)
    {
    	if (msg != null)
    	{
        	try
            {
                Bundle data = msg.getData();
                if (data != null)
                {
                	Intent resultIntent = new Intent(activity.activity, MainFragmentActivity.class);
                	// link forwarding fragment
                	resultIntent.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_ALBUM);
                	// The extras are copied after "fragment" is set, so a "fragment" key inside
                	// data overrides the album code.
                	resultIntent.putExtras(data);
                	activity.activity.startActivity(resultIntent);
                	activity.activity.finish();
                }
            } 
            catch (Exception ex)
            {
            }
    	}
    }
}
