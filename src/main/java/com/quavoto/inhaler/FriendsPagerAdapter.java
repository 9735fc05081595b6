/*
 * Serves the friends pager's pages from a caller-owned list of fragments and builds each tab's
 * title as a count followed by an upper-cased label. For the user's own profile the counts come
 * from the account's cached lists and the request count. For another profile they come from
 * counters stored on the tabs fragment.
 */
package com.quavoto.inhaler;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FriendsPagerAdapter extends FragmentPagerAdapter {

	final FriendsTabsFragment friendsFragment;
	/**
	 * The list is shared with FriendsTabsFragment, which removes the third page in resetTabs;
	 * after any change, callers must call notifyDataSetChanged.
	 */
	List fragments;

	public FriendsPagerAdapter(FriendsTabsFragment fragment, FragmentManager fm, List fragments) {
		super(fm);
		friendsFragment = fragment;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) this.fragments.get(position);
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}

	/**
	 * Returns null for indexes above 2, and for index 2 on one's own profile when there are no
	 * pending requests; for example, 12 requests give "12 " plus the upper-cased requests label.
	 */
	public String buildTitle(int idx) {
		String prefix = null;
		switch (idx) {
		case 0:
			prefix = !friendsFragment.isMyProfile ? 
					String.valueOf(friendsFragment.allFriendsCount) + " "
							+ friendsFragment.getResources().getString(R.string.allfriends).toUpperCase()
					: String.valueOf(Account.vkFriends.size()) + " "
							+ friendsFragment.getResources().getString(R.string.allfriends).toUpperCase();
			break;
		case 1:
			prefix = !friendsFragment.isMyProfile ?
					String.valueOf(friendsFragment.onlineFriendsCount) + " "
							+ friendsFragment.getResources().getString(R.string.online).toUpperCase()
							: String.valueOf(Account.vkOnlineFriends.size()) + " "
									+ friendsFragment.getResources().getString(R.string.online).toUpperCase();
			break;
		case 2:
			if (!friendsFragment.isMyProfile)
				prefix = String.valueOf(friendsFragment.mutualFriendsCount) + " "
						+ friendsFragment.getResources().getString(R.string.mutual).toUpperCase();
			else if (AppState.friendRequestsCount > 0)
				prefix = String.valueOf(AppState.friendRequestsCount) + " "
						+ friendsFragment.getResources().getString(R.string.requests).toUpperCase();
			break;

		}

		return prefix;
	}

	@Override
	public CharSequence getPageTitle(int position) {


		String title = buildTitle(position);

		return title;
	}
}
