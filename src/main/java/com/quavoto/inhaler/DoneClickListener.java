package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.perm.kate.api.User;

class DoneClickListener implements View.OnClickListener {
	final LoginPageTwoFragment fragment;

	DoneClickListener(LoginPageTwoFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// Does nothing when the list is empty. Each count-0 row's values are copied into Account
		// and saved in turn, so afterwards Account holds the last such row's values.
		if (fragment.adapter.getCount() > 0) {
			for (int i = 0; i < fragment.adapter.getCount(); i++) {
				if (((UserListItem) fragment.adapter.getItem(i)).count == 0) {
					User user = ((UserListItem) fragment.adapter.getItem(i)).user;

					Account.user_id = user.uid;
					Account.photo = user.photo_100;
					Account.first_name = user.first_name;
					Account.last_name = user.last_name;
					Account.access_token = user.token;
					Account.mLastFMAccount = ((UserListItem) fragment.adapter.getItem(i)).info;
					Lounge.vkUsers.add(user);
					Account.save(fragment.getActivity());
				}
				// Always takes row 0, whatever the loop index.
				Lounge.currentVkUserID = ((UserListItem) fragment.adapter.getItem(0)).user.uid;

				Lounge.save(fragment.getActivity());
			}

			// The result carries row 0's field uid. The cast below requires the host to be a
			// LoginActivity.
			Intent data = new Intent();
			data.putExtra("user_id", ((UserListItem) fragment.adapter.getItem(0)).user.uid);
			data.putExtra("from_login", true);
			fragment.getActivity().setResult(Activity.RESULT_OK, data);
			((LoginActivity) fragment.getActivity()).nextPage();
		}

	}

}
