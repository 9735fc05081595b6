/*
 * Calls fragment.goToLastPage on every click.
 */
package com.quavoto.inhaler;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
	final TopicFragment fragment;

	NextPageClickListener(TopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.goToLastPage();
	}
}
