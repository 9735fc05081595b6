/*
 * Toggles one grid item's selection on tap, updating its check mark and the fragment's attachment
 * list and counts.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.Toast;

class SelectClickListener implements View.OnClickListener
{

	final PhotoGridAdapter adapter;
	final BucketItem item;
	final ViewHolder8 holder;

	SelectClickListener(PhotoGridAdapter adapter, BucketItem item, ViewHolder8 holder)
	{
		this.adapter = adapter;
		this.item = item;
		this.holder = holder;
	}

	@Override
	public void onClick(View view)
	{
		if (item.selected)
		{
			item.selected = false;
			holder.checkMark.setVisibility(View.GONE);
			adapter.fragment.removeAttachment(item);
		}
		else if (adapter.fragment.selectedCount < adapter.fragment.attachLimit && adapter.fragment.totalAttachCount < adapter.fragment.attachLimit)
		{
			item.selected = true;
			holder.checkMark.setVisibility(View.VISIBLE);
			adapter.fragment.addAttachment(item);
		}
		else
		{
			int msg = 0;
			// Only limits of 10, 2 and 1 have their own message.
			if (adapter.fragment.attachLimit == 10)
				msg = R.string.maxattach;
			else if (adapter.fragment.attachLimit == 2)
				msg = R.string.max_attach_2;
			else if (adapter.fragment.attachLimit == 1)
				msg = R.string.can_select_one_photo;

			Toast.makeText(adapter.activity, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
