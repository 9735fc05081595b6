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
		// Adding is allowed with premium or when fewer than two rows exist. For example,
		// with two rows and no premium, the unlock dialog opens instead.
		if (Lounge.isPremium || (fragment.adapter==null || fragment.adapter.getCount()<2)){
			Intent intent = new Intent(fragment.getActivity(), AccountManagerActivity.class);
			fragment.startActivityForResult(intent, fragment.requestCode);
		}
		else{
			PremiumUnlocker.showUnlockDialog(fragment.getActivity());
		}
	}
}
