package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

class NewsItemMenuListener implements
		DialogInterface.OnClickListener {
	final NewsItemLongClickListener owner;
	final com.perm.kate.api.NewsItem item;
	
	NewsItemMenuListener(NewsItemLongClickListener parent, com.perm.kate.api.NewsItem newsitem) {
		owner = parent;
		item = newsitem;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int item_position) {
		// Only the first entry acts, starting WallLoadTask2 on the thread pool with the item's
		// source_id. Other entries do nothing.
		switch (item_position) {
		case 0: 
			WallLoadTask2 task = new WallLoadTask2(owner.fragment);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item.source_id);
			break;
		}			
	}
}
