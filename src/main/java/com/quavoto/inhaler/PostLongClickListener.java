/*
 * Long-press handler for wall posts. It builds the action menu whose item order PostActionListener
 * relies on: send to friend, delete, then publish or ban. Which entries appear depends on admin
 * status, whether the post belongs to the current account, the sign of from_id and the active
 * filter.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class PostLongClickListener implements AdapterView.OnItemLongClickListener {
	final GroupProfileFragment fragment;

	PostLongClickListener(GroupProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		try {
			final com.perm.kate.api.WallMessage post = (com.perm.kate.api.WallMessage) fragment.listView.getItemAtPosition(position);
            final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            String[] items;
            // Admins and the post's own author may delete in the first two filters; ban is offered for other users only
            if ((fragment.group.is_admin || post.from_id == Account.user_id)
            		&& fragment.postFilter <= 1) {
            	// Ban is added only for another user's post with a non-negative from_id. A
            	// negative author id therefore gets two items.
            	if (post.from_id != Account.user_id && post.from_id >= 0)
            		items = new String[3];
            	else
            		items = new String[2];
                items[0] =  fragment.getActivity().getString(R.string.send_to_friend);
                items[1] =  fragment.getActivity().getString(R.string.delete);
                if (post.from_id != Account.user_id && post.from_id >= 0)
                	items[2] =  fragment.getActivity().getString(R.string.ban_user);
            } else {   	
            	// Suggested and postponed posts get publish now as item 2. Ban follows as item 3
            	// only outside postponed, and only for another user with a non-negative from_id.
            	// Example: a suggested post from another user gets four items.
            	if (fragment.postFilter == Const.FILTER_MODE_SUGGESTED || fragment.postFilter == Const.FILTER_MODE_POSTPONED) {
            		if (fragment.postFilter == Const.FILTER_MODE_POSTPONED || post.from_id == Account.user_id || post.from_id < 0)
            			items = new String[3];
            		else
            			items = new String[4];
            		items[0] =  fragment.getActivity().getString(R.string.send_to_friend);
                    items[1] =  fragment.getActivity().getString(R.string.delete);
                    items[2] =  fragment.getActivity().getString(R.string.publish_now);
                    if (fragment.postFilter != Const.FILTER_MODE_POSTPONED && post.from_id != Account.user_id && post.from_id >= 0)
                    	items[3] =  fragment.getActivity().getString(R.string.ban_user);
            	}  else {
            		// Every other case offers send to friend only.
            		items = new String[1];
            		items[0] =  fragment.getActivity().getString(R.string.send_to_friend);
            	}
            }
			
			
			builder.setItems(items, new PostActionListener(this,position, post));
			builder.create().show();
		} catch (Exception e) {
		}
		
		// Returns true even after a caught failure, so the long press is always consumed.
		return true;
	}

};
