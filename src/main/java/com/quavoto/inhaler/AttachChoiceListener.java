/*
 * Handles the three choices of a post's attach dialog. Choice 0 opens the owner's repost dialog.
 * Choice 1 stores the post on owner and opens a group picker. Choice 2 opens a message picker and
 * builds a wall reference string. Each picker runs as an activity for a result, under its own
 * request code.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;

class AttachChoiceListener implements DialogInterface.OnClickListener
{
	final NewsFragment2 owner;
	final long itemId;
	final long ownerId;
	final int selectType;
	
	AttachChoiceListener(NewsFragment2 owner, long itemId, long ownerId, int selectType)
	{
		this.owner = owner;
		this.itemId = itemId;
		this.ownerId = ownerId;
		this.selectType = selectType;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		switch (which)
        {
            case 0:
                owner.showRepostDialog(itemId, ownerId, selectType, false);
                break;
            case 1:
            	// Stores the post on owner so that a later dialog can read it back.
            	// PeerClickListener passes lastCacheTime (ownerId), lastFetchTime (itemId) and
            	// newsCount to LikeTask4.
            	owner.lastFetchTime = itemId;
            	owner.lastCacheTime = ownerId;
            	owner.newsCount = selectType;
            	Intent intent = new Intent(owner.getActivity(), MainFragmentActivity.class);
            	intent.putExtra("fragment", Const.FRAGMENT_CODE_VKGROUPS);
            	intent.putExtra("pick", true);
            	
            	owner.startActivityForResult(intent, 2000);
                break;
            case 2:
                Intent i = new Intent(owner.context, MainFragmentActivity.class);
            	i.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
            	i.putExtra("select", true);
            	owner.startActivityForResult(i, 1000);
                // Builds the reference that PostWallClickListener sends later. For example,
                // ownerId -5 and itemId 17 give "wall-5_17". The result is delivered only after
                // this method returns, so setting it after the start call still comes in time.
                owner.pendingTitle = "wall"+String.valueOf(ownerId)+"_"+String.valueOf(itemId);
                break;
        }
	}
}
