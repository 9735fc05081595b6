package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class GroupOpenListener implements View.OnClickListener {
	final GroupProfileFragment fragment;
	
	GroupOpenListener( GroupProfileFragment fragment ) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
          Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
          intent.putExtra("fragment", Const.FRAGMENT_CODE_WIKI_PAGE);
          // group_id is group.gid negated and the title is group.wiki_page. startActivity is used, so no
          // result comes back.
          intent.putExtra("group_id", -fragment.group.gid); 
          intent.putExtra("title", fragment.group.wiki_page);
          fragment.startActivity(intent);		
	}

}
