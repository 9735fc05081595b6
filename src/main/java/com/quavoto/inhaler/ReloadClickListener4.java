/*
 * Calls fragment.resetToFirstPage on every click and does no other work.
 */
package com.quavoto.inhaler;

import android.view.View;

class ReloadClickListener4 implements View.OnClickListener {
	final TopicFragment fragment;

	ReloadClickListener4(TopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.resetToFirstPage();
	}
}
