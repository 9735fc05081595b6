package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class UploadClickListener2 implements View.OnClickListener
{
	final GroupProfileFragment	owner;

	UploadClickListener2(final GroupProfileFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View view)
	{
		Intent intent = new Intent(owner.getActivity(), MainFragmentActivity.class);
		intent.putExtra("fragment", Const.FRAGMENT_CODE_DOCUMENTS);
		// can_upload comes from group.can_upload_doc and uid is ownerId unnegated. owner.group must already be
		// set.
		intent.putExtra("can_upload", owner.group.can_upload_doc);
		intent.putExtra("uid", owner.ownerId);
		owner.startActivity(intent);
	}
}
