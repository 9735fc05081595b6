/*
 * Long-press handler for the news list. It shows a dialog listing the vk_news_longclick strings
 * and hands the pressed NewsItem to a NewsItemMenuListener, which acts on the chosen entry.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class NewsItemLongClickListener implements
		AdapterView.OnItemLongClickListener {
	
	final NewsFragment2 fragment;

	NewsItemLongClickListener(NewsFragment2 parent) {
		fragment = parent;
	}
	
	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, View arg1,
	        int position, long arg3) {
		final com.perm.kate.api.NewsItem post = (com.perm.kate.api.NewsItem) fragment.listView.getItemAtPosition(position);
		String[] menu=fragment.getResources().getStringArray(R.array.vk_news_longclick);

		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		builder.setItems(menu, new NewsItemMenuListener(this, post));
		AlertDialog alert = builder.create();
		alert.show();
		// Returning true consumes the long press, so no normal item click is also delivered.
		return true;
	}
}
