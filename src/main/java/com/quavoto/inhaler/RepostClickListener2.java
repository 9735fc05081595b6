/*
 * On a click, shows a dialog with one comment field for the given post. The confirm button hands
 * the field, row position and post to RepostConfirmListener2, and the cancel button closes the
 * dialog.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.perm.kate.api.WallMessage;

class RepostClickListener2 implements View.OnClickListener {

	final ActivityFeedAdapter adapter;
	final int position;
	final WallMessage post;

	RepostClickListener2(ActivityFeedAdapter adapter, int position, WallMessage post) {
		this.adapter = adapter;
		this.position = position;
		this.post = post;
	}

	@Override
	public void onClick(View view) {
		AlertDialog.Builder builder=new AlertDialog.Builder(adapter.activity);
		builder.setTitle(R.string.reposttitle);
		LinearLayout ll=new LinearLayout(adapter.activity);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER_HORIZONTAL);
		final EditText etTitle=new EditText(adapter.activity);
		
		ll.setPadding(20, 20, 20, 5);
		// 设置edittext的placeholder
		etTitle.setHint(R.string.addcomment);
		ll.addView(etTitle);
		
		builder.setView(ll);

		// The EditText itself is passed rather than its text, so the confirm listener reads
		// whatever was typed at the moment the button is pressed.
		builder.setPositiveButton(R.string.repost, new RepostConfirmListener2(this, etTitle));
		builder.setNegativeButton(R.string.cancel, new RepostCancelListener(this));
		builder.show();
	
	}
}
