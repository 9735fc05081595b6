/*
 * Shows one pager page of friends as a grid inside a swipe-to-refresh container owned by
 * FriendsTabsFragment. Once the view exists, it builds its adapter from the parent's data: the
 * account's cached friends for one's own profile, or the parent's notFriends list otherwise. It
 * stores that size as the parent's loadedCount, the offset for later pages. Pull-to-refresh asks
 * the parent to reload, and later pages arrive through addFriends. Paddings and the spinner offset
 * come from resources and differ on tablets.
 */
package com.quavoto.inhaler;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.perm.kate.api.User;

import java.util.ArrayList;

public class FriendsGridFragment extends Fragment {
	public static final String TAG = FriendsTabsFragment.class.getSimpleName();
	public FriendsAdapter adapter;
	GridView gridView;
	View loadMoreView;
	SwipeRefreshLayout swipeRefresh;
	int columns = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		columns = getResources().getInteger(R.integer.friends_col_num_material);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.grid_view_page, null);
		loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.loadmore_view, null);
		swipeRefresh = ((SwipeRefreshLayout) v
				.findViewById(R.id.swipe_container));
		swipeRefresh.setOnRefreshListener(new FriendsRefreshListener(this));
		swipeRefresh.setColorSchemeResources(AppConfig.loadingColors);

		// The parent's refreshing flag is applied to the spinner once, after the first layout, by
		// FriendsLayoutListener.
		swipeRefresh.getViewTreeObserver().addOnGlobalLayoutListener(
				new FriendsLayoutListener(this));

		gridView = (GridView) v.findViewById(R.id.lvContacts);
		gridView.setNumColumns(columns);
		// Integer division comes first, so a 56 px bar with multiplier 2 gives 56/4 = 14, then 14
		// * 2 = 28 px on each side; a 58 px bar also gives 14.
		int friendsPadding = (getResources().getDimensionPixelSize(R.dimen.actionbar_size)/4) * getResources().getInteger(R.integer.side_card_padding_multiplier);
		
		// Top padding reserves room for the action bar plus the tab strip; with clipToPadding off,
		// rows still draw inside that padding while scrolling.
		int topPadding = getResources().getDimensionPixelSize(R.dimen.actionbar_size) +
				getResources().getDimensionPixelSize(R.dimen.tabstrip_size);
		
		int progressOffset = helper.dipToPixels(Lounge.context, 22);
		

		if (!helper.isTablet(Lounge.context)) {
			gridView.setBackgroundColor(Color.WHITE);
			swipeRefresh.setProgressViewOffset(false,
					0,
					progressOffset + topPadding	);
		}else {
			// on tablets the grid is pushed down by the progress offset as well
			topPadding += progressOffset;
			// On tablets the spinner moves from 40 dp above the padded top down to the padded top,
			// with scaling on.
			swipeRefresh.setProgressViewOffset(true, topPadding - helper.dipToPixels(Lounge.context, 40), topPadding);
		}
		
		gridView.setPadding(friendsPadding, topPadding, friendsPadding, 0);
		gridView.setClipToPadding(false);

		((FriendsTabsFragment) getParentFragment()).scrollHelper.attachList(gridView, swipeRefresh, true, topPadding, 0);
		return v;	
	}

	void showGrid() {
		gridView.setVisibility(View.VISIBLE);
		gridView.setNumColumns(columns);
		if (adapter != null) {
			adapter.setColumnCount(columns);
			gridView.setAdapter(adapter);
		}
	}

	/**
	 * Appends each item and notifies only once at the end; when no adapter has been built, the
	 * items passed in are ignored.
	 */
	public void addFriends(ArrayList friends) {
		
		if (adapter != null) {
			for (int i = 0; i < friends.size(); i++) {
				adapter.add(friends.get(i));
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	void refreshGrid() {
		showGrid();
	}

	


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The adapter is built once per fragment instance; when the view is recreated, refreshGrid
		// reattaches the existing adapter.
		if (adapter == null) {
			if (((FriendsTabsFragment) getParentFragment()).isMyProfile) {
				if (Account.vkFriends != null) {
					// Copies the shared list, so the adapter's add and filter calls do not change
					// Account.vkFriends.
					ArrayList<User> friends = new ArrayList<User>(
							Account.vkFriends);
					adapter = new FriendsAdapter(getActivity(), friends, false,
							false, false, null, false, true);
					((FriendsTabsFragment) getParentFragment()).loadedCount = Account.vkFriends.size();
				}
			} else {
				if (((FriendsTabsFragment) getParentFragment()).notFriends != null) {
					adapter = new FriendsAdapter(
							getActivity(),
							((FriendsTabsFragment) getParentFragment()).notFriends,
							false, false, false, null, false, true);
					((FriendsTabsFragment) getParentFragment()).loadedCount = ((FriendsTabsFragment) getParentFragment()).notFriends.size();
				}
			}
			refreshGrid();			
		} else {			
			refreshGrid();
		}


		FriendClickListener listener = new FriendClickListener(this);  
		gridView.setOnItemClickListener(listener);

	}
}
