package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Task code 7 with the bucket item's path. The owner is Account.user_id, not the profile's
 * ownerId.
 */
class SendFileToUploaderListener implements DialogInterface.OnClickListener
{
	final ProfileFragment fragment;
	final BucketItem item;

	SendFileToUploaderListener(ProfileFragment fragment, BucketItem item)
	{
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int i)
	{
		Intent intent = new Intent(fragment.getActivity(),
				UploaderService.class);
		intent.putExtra("task", UploaderService.TASK_UPLOAD_PROFILE_PHOTO);
		intent.putExtra("path", item.path);
		intent.putExtra("owner_id", Account.user_id);
		fragment.getActivity().startService(intent);
	}
}
