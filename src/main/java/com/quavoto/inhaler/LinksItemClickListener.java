package com.quavoto.inhaler;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Link;

class LinksItemClickListener implements AdapterView.OnItemClickListener {
	final LinksFragment fragment;

	LinksItemClickListener(LinksFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
		// Reads from the adapter bound to the list, so pos indexes the same data. link.url is parsed
		// as the URI handed to ACTION_VIEW.
		Link link = (Link) fragment.adapter.getItem(pos);
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.url));
		fragment.startActivity(browserIntent);
	}
}
