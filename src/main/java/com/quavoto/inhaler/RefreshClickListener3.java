/*
 * Calls fragment.showAttachMenu on every click.
 */
package com.quavoto.inhaler;

import android.view.View;

class RefreshClickListener3 implements View.OnClickListener {
	final TopicFragment fragment;

	RefreshClickListener3(TopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showAttachMenu();
	}
}
