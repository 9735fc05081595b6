package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.w;

/**
 * Opens the tapped genre. Tablets use a floating activity and phones use MainFragmentActivity.
 */
class FriendsItemClickListener implements AdapterView.OnItemClickListener
{
	final FriendsFragment3 fragment;

	FriendsItemClickListener(FriendsFragment3 fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parentView, View childView, int position, long id)
	{
		// Clicks that arrive before the adapter exists are ignored.
		if (fragment.adapter == null)
		{
			return;
		}

		w item = (w)fragment.adapter.getItem(position);

		Intent intent;

		if (!Utils.isTablet())
		{
			intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
		}
		else
		{
			intent = new Intent(fragment.getActivity(), FloatingActivity.class);
		}
		// The extra keys and the fragment value must match what the target activity reads.
		intent.putExtra("fragment", 41);
		intent.putExtra("new", true);
		intent.putExtra("genre", item.a);
		intent.putExtra("title", Utils.getGenreName(item.a));
		fragment.getActivity().startActivity(intent);
	}
}
