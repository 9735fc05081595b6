/*
 * Shows the friend list kept in the shared Account.vkFriends. A global layout listener, a
 * pull-to-refresh or a direct call to loadFriends starts LoadFriendsTask2, which loads the list
 * again and installs a new adapter. The list's padding and the refresh spinner's offset leave room
 * for the action bar and tab strip, and the list is registered with the parent
 * FriendsTabsFragment's scrollHelper. Row taps open profiles through that parent, and
 * notifyParentIfEmpty asks it to reset its tabs once the list is empty.
 */
package com.quavoto.inhaler;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ListView;

import com.perm.kate.api.User;

import java.util.ArrayList;

public class FriendsFragment2 extends Fragment {
	public ListView listView;
	public UserListAdapter adapter;
	View loadMoreView;
	SwipeRefreshLayout swipeLayout;
	com.perm.kate.api.Api api;
	Fragment rootFragment;

	private void registerLayoutListener() {
	    ViewTreeObserver observer = swipeLayout.getViewTreeObserver();

	    // Friends are loaded after the first layout pass
	    observer.addOnGlobalLayoutListener(new FriendsLayoutListener2(this));
	}

	final void loadFriends() {
		LoadFriendsTask2 task = new LoadFriendsTask2(FriendsFragment2.this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	public void notifyParentIfEmpty() {
		// Acts only when an adapter exists and holds no rows, and only when the parent is a
		// FriendsTabsFragment.
		if ((adapter != null) && (adapter.getCount() == 0)) {
			Fragment f = getParentFragment();
			if (f instanceof FriendsTabsFragment) {
				((FriendsTabsFragment) f).resetTabs();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootFragment = FriendsFragment2.this;
		View v = inflater.inflate(R.layout.vk_friends_page, null);
		listView = (ListView) v.findViewById(R.id.lvContacts);
		loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.loadmore_view, null);

		// The adapter wraps the shared Account list directly, so that list must exist before the
		// first load.
		if (Account.vkFriends == null) Account.vkFriends = new ArrayList<User>();
		adapter = new UserListAdapter(getActivity(), Account.vkFriends, false);
		adapter.host = this;
		listView.setAdapter(adapter);
		swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(new FriendsRefreshListener2(this));
		swipeLayout.setColorSchemeResources(AppConfig.loadingColors);
		// Integer division comes first. For example, a 56 px bar with multiplier 2 gives 56 / 4 *
		// 2 = 28 px on each side.
		int side = getResources().getDimensionPixelSize(R.dimen.actionbar_size) / 4 * getResources().getInteger(R.integer.side_card_padding_multiplier);
		int top = getResources().getDimensionPixelSize(R.dimen.actionbar_size) +
				getResources().getDimensionPixelSize(R.dimen.tabstrip_size);
		int distance =  helper.dipToPixels(Lounge.context, 22.0F);
		// Without the L style the spinner sits 22 dp below the header. With it, the header offset
		// grows by 22 dp and the spinner travels from 40 dp above that line down to it. For
		// example, with a top of 104 px and a 22 dp value of 44 px, the spinner runs from 68 px to
		// 148 px.
		if (!Lounge.mAllowLStyle)  {
			listView.setBackgroundColor(Color.WHITE);
			swipeLayout.setProgressViewOffset(false, 0, top + distance);
		} else {
			  top += distance;
			  swipeLayout.setProgressViewOffset(true, top - helper.dipToPixels(Lounge.context, 40.0F),
			    top);
		}
		listView.setPadding(side, top, side, 0);
		// Turning off clipping lets the rows scroll up through the padded area instead of being
		// cut off at it.
		listView.setClipToPadding(false);
		FriendsTabsFragment parent = (FriendsTabsFragment) getParentFragment();
		parent.scrollHelper.attachList(listView, swipeLayout, true, top, 2);
		Button loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreViewButton);
		loadMoreButton.setOnClickListener(new FriendsLoadMoreListener(this));
		api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
		return v;
	}



	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView.setOnItemClickListener(new FriendItemClickListener(this));
		// Once Account.friendsRefreshed is true, a new view reuses Account.vkFriends without
		// loading it again.
		if (!Account.friendsRefreshed) {
			registerLayoutListener();
		}
	}

}
