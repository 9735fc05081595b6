/*
 * Opens a single-message screen when a row in the fragment's dialog list is tapped. It reads the
 * Message at that position and starts MainFragmentActivity. The extras are a fragment code, the
 * message's unparsed text, the sender's first and last names, the photo and the uid.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class DialogClickListener implements AdapterView.OnItemClickListener {

	final DialogsFragment2 fragment;
	
	DialogClickListener(DialogsFragment2 fragment) {
		this.fragment= fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		com.perm.kate.api.Message msg = (com.perm.kate.api.Message) fragment.dialogsList.getItemAtPosition(position);
		
		Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);

		intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSINGLEMESSAGE);
		intent.putExtra("unparsedMessage", msg.unparsed);
		intent.putExtra("first_name", msg.first_name);
		intent.putExtra("last_name", msg.last_name);		
		intent.putExtra("photo", msg.user_photo);
		intent.putExtra("uid", msg.uid);
		
		fragment.getActivity().startActivity(intent);
	}
};
