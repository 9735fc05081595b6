/*
 * Opens the popular-by-genre screen for a tapped genre. Phones get MainFragmentActivity and
 * tablets FloatingActivity. The extras carry the genre id, the name from helper.getGenreName as
 * the title, and a new flag set to true.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Genre;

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
		// Taps are ignored while the fragment has no adapter.
		if (fragment.adapter == null)
		{
			return;
		}

		Genre item = fragment.adapter.getItem(position);

		Intent intent;

		// Only the target activity varies by device; the extras below are the same for both.
		if (!helper.isTablet(Lounge.context))
		{
			intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
		}
		else
		{
			intent = new Intent(fragment.getActivity(), FloatingActivity.class);
		}
		intent.putExtra("fragment", Const.FRAGMENT_CODE_POPULAR_BY_GENRE);
		intent.putExtra("new", true);
		intent.putExtra("genre", item.genreId);
		intent.putExtra("title", helper.getGenreName(Lounge.context, item.genreId));
		fragment.getActivity().startActivity(intent);
	}
}
