/*
 * When a side-menu search control is clicked, opens MainFragmentActivity in search mode for the
 * current account, choosing fragment 1 for items of type 1 and fragment 15 for all others.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class SearchClickListener implements View.OnClickListener{

	final SidemenuAdapter adapter;
	final SidemenuItem item;
	
	SearchClickListener(SidemenuAdapter adapter, SidemenuItem item){
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public void onClick(View view) {
		Intent i = new Intent(adapter.activity, MainFragmentActivity.class);
		i.putExtra("fragment", item.type == 1 ? 1 : 15);
		i.putExtra("uid", Account.user_id);
		i.putExtra("search", true);
		adapter.activity.startActivity(i);
	}
}
