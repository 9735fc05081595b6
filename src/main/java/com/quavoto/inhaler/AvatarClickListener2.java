package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.View;

class AvatarClickListener2 implements View.OnClickListener {
	final GroupProfileFragment fragment;

	AvatarClickListener2(GroupProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Without group.is_admin, photos load straight away. With it, a two-item menu appears, and
		// AvatarChoiceListener relies on that item order.
		if (!fragment.group.is_admin)
			new LoadPhotosTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
		else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            String[] items;
            
            items = new String[2];
            items[0] = fragment.getString(R.string.change_photo);
            items[1] = fragment.getString(R.string.open);
			builder.setItems(items, new AvatarChoiceListener(this));
			builder.show();
		}
	}
}
