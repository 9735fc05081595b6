/*
 * Opens a message screen with the profile being viewed, passing its user id, names and photo_200
 * url as extras. Nothing happens until profileUser has loaded, since every extra but the id comes
 * from it.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class OpenChatClickListener implements View.OnClickListener{

	final ProfileActivity activity;
	OpenChatClickListener(ProfileActivity a) {
		activity=a;
	}

	@Override
	public void onClick(View v) {
		if(activity.profileUser!=null){
			Intent write_message_intent=new Intent(activity.context, VkDialogActivity.class);
			write_message_intent.putExtra("user_id", activity.userId);
			write_message_intent.putExtra("first_name", activity.profileUser.first_name);
			write_message_intent.putExtra("last_name", activity.profileUser.last_name);
			write_message_intent.putExtra("user_photo", activity.profileUser.photo_200);
			activity.context.startActivity(write_message_intent);
		}
	}
	
}
