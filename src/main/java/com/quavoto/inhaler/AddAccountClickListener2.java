package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class AddAccountClickListener2 implements View.OnClickListener {
	final LoginPageTwoFragment fragment;

	AddAccountClickListener2(LoginPageTwoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// Adding is allowed when showAvatars is set or fewer than two rows exist. For example,
		// with two rows and showAvatars off, the unlock dialog opens instead.
		if (Lounge.showAvatars || (fragment.adapter==null || fragment.adapter.getCount()<2)){
			Intent intent = new Intent(fragment.getActivity(), AccountManagerActivity.class);
			fragment.startActivityForResult(intent, fragment.requestCode);
		}
		else{
			PremiumUnlocker.showUnlockDialog(fragment.getActivity());
		}
	}
}
