/*
 * Shows a fixed list of music genres, built locally as Genre objects that carry only an id, with
 * swipe-to-refresh disabled. The adapter survives view recreation, and FriendsItemClickListener
 * handles taps. The list is padded under the action bar and tab strip and registered with the
 * parent MusicMainFragment's toolbar helper, so the fragment must be hosted inside one.
 */
package com.quavoto.inhaler;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.perm.kate.api.Genre;

import java.util.ArrayList;
import java.util.List;

public class FriendsFragment3 extends Fragment
{
	ArtistAdapter adapter;
	ListView listView;
	SwipeRefreshLayout refreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.vk_friends_page, null);
		listView = (ListView) v.findViewById(R.id.lvContacts);

		refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		refreshLayout.setEnabled(false);
		
		// A kept adapter is reattached, so the genre list is built only once per fragment
		// instance.
		if (adapter != null)
		{
			listView.setAdapter(adapter);
		}
		else
		{
			// The loop below yields 21 entries in ascending id order.
			ArrayList<Genre> items = new ArrayList<Genre>();
			 
			// Genre ids 1..22, id 20 is skipped
			for (int i=1; i <= 22; i++) 
			{
				if (i != 20)
				{
					Genre genre = new Genre();
					genre.genreId = i;
					items.add(genre);
				}
			}
			
			adapter = new ArtistAdapter(getActivity(), items);
			adapter.setShadowEnabled(true);
			adapter.setShadowEnabled(true);
			listView.setAdapter(adapter);
		}

		listView.setOnItemClickListener(new FriendsItemClickListener(this));

        // The side margin is a third of the action bar height times a per-configuration
        // multiplier, e.g. a 168px bar with multiplier 2 gives 112px before the 8dp internal
        // padding is added.
        int pagerMargin = getResources().getInteger(R.integer.side_card_padding_multiplier) * (getResources().getDimensionPixelSize(R.dimen.actionbar_size) / 3);
        int internalPadding = helper.dipToPixels(Lounge.context, 8);
        int sidePadding = pagerMargin + internalPadding;
        // Top padding places the first card below the action bar and tab strip plus 8dp.
        int topPadding = getResources().getDimensionPixelSize(R.dimen.actionbar_size) + getResources().getDimensionPixelSize(R.dimen.tabstrip_size) + internalPadding;
        int offsetTop = helper.dipToPixels(Lounge.context, 22);
        // Phones start the spinner at offset 0; tablets start it 40dp above the top padding and
        // let it scale, and both end 22dp below that padding.
        if (!helper.isTablet(Lounge.context))
            refreshLayout.setProgressViewOffset(false, 0, topPadding + offsetTop);
        else
            refreshLayout.setProgressViewOffset(true, topPadding - helper.dipToPixels(Lounge.context, 40), topPadding + offsetTop);

        listView.setDrawSelectorOnTop(true);

        View rootView = v.findViewById(R.id.ptr_layout);
        // Transparent so the area behind the list shows through its top padding.
        rootView.setBackgroundColor(Color.TRANSPARENT);

        listView.setPadding(sidePadding, topPadding, sidePadding, 0);
        // Lets rows scroll up under the padded area instead of being clipped at it.
        listView.setClipToPadding(false);

		((MusicMainFragment) getParentFragment()).toolbarHelper.attachList(listView, refreshLayout, true, topPadding, 3);

		return v;
	}
}
