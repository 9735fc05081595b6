package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

/**
 * The uid comes from profile.uid rather than ownerId, so the profile must be loaded before a click.
 */
class PhotosWithUserClickListener implements View.OnClickListener
{
	final ProfileFragment fragment;

	PhotosWithUserClickListener(ProfileFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		Intent intent = new Intent(fragment.getActivity(),
				MainFragmentActivity.class);
		intent.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_ALBUM);
		intent.putExtra("uid", fragment.profile.uid);
		intent.putExtra("title", fragment.getActivity().getResources()
				.getString(R.string.photos_with_user));
		intent.putExtra("photosWithUser", true);
		fragment.startActivity(intent);
	}
}
