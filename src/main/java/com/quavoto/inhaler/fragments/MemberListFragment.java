/*
 * Shows one tab of group users, chosen by mode: 1 members, 2 join requests, 3 admins, 4 friends, 5
 * unsure. onCreateView binds an adapter to the matching list owned by the parent
 * GroupMembersFragment; the parent's handlers fill that list and this tab only refreshes. Row
 * actions either remove the user from the adapter at once and run the server call on a new thread,
 * or open a menu whose listener acts on the chosen user.
 */
package com.quavoto.inhaler.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavoto.inhaler.FriendsAdapter;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.UserListAdapter;
import com.perm.kate.api.User;

import java.util.ArrayList;

public class MemberListFragment extends Fragment {

	/**
	 * Holds the parent's list for this mode; null until onCreateView runs.
	 */
	ArrayAdapter adapter;
	ListView listView;
	/**
	 * Stays -1 until setMode or a mode argument sets it; -1 falls to the default empty adapter.
	 */
	public int mode = -1;
	ProgressBar progressBar;
	TextView emptyText;

	public MemberListFragment() {
		// Required empty public constructor
	}

	public void updateEmptyState() {
		// Shows the empty text only when an adapter exists with zero rows; with no adapter yet,
		// the text is hidden.
		if (( adapter!=null) && ( adapter.getCount()==0)) {
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText(getString(R.string.empty_list));
		} else emptyText.setVisibility(View.GONE);

	}

	public void setMode(int m) {
		mode = m;
	}

	/**
	 * position indexes the adapter's current rows; the row disappears before the background call
	 * starts.
	 */
	public void removeMember(int position) {
		User user = (User)adapter.getItem(position);
		adapter.remove(user);
		new Thread(new RemoveMemberTask(this, user)).start();
	}

	public void declineRequest(int position) {
		// Only the requests tab declines; in any other mode nothing happens.
		switch (mode) {
			case 2: {
				User user = (User)adapter.getItem(position);
				adapter.remove(user);
				new Thread(new DeclineRequestTask(this, user)).start();
				break;
			}
		}
	}

	public void showItemMenu(int position) {
		// The user is read before the mode check, so position must be valid even in modes that
		// show no menu.
		User user = (User)adapter.getItem(position);
		switch (mode) {
			// Members, friends and unsure share one menu whose item order matches
			// MemberActionListener's indexes 0 to 2.
			case 1: case 4:
				case 5: {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
				dialogBuilder.setItems(new String[] {
						getString(R.string.make_admin),
						getString(R.string.remove_from_group),
						getString(R.string.ban_user)}, new MemberActionListener(this, user));
				dialogBuilder.show();
				break;
			}
			// Admins get edit and dismiss, indexes 0 and 1 in AdminActionListener; mode 2 and any
			// other mode show no menu.
			case 3: {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
				dialogBuilder.setItems(new String[] {
						getString(R.string.edit),
						getString(R.string.dismiss_manager)}, new AdminActionListener(this, user));
				dialogBuilder.show();
				break;
			}
		}
	}



	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		// Without arguments, the mode set through setMode stays.
		if (arguments!=null) {
			mode = arguments.getInt("mode", -1);
		}
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.vk_friends_page, null);
		progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
		emptyText =  (TextView)v.findViewById(R.id.textView);

		// The parent's loading flag decides whether this tab starts with its own progress bar
		// showing.
		if (((GroupMembersFragment) getParentFragment()).loading) progressBar.setVisibility(View.VISIBLE);

		SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		// Pull-to-refresh is turned off; reloading comes only from the parent.
		swipeContainer.setEnabled(false);

		listView = (ListView)v.findViewById(R.id.lvContacts);
		switch (mode) {
			case 1:
			adapter = new FriendsAdapter(getActivity(), ((GroupMembersFragment) getParentFragment()).members, false, false, false, null, false, false);
				// Pick mode and this fragment as host are set only for admins, while the
				// management tab always sets them.
				if (((GroupMembersFragment) getParentFragment()).isAdmin) {
					((FriendsAdapter) adapter).setPickMode(true);
					((FriendsAdapter) adapter).setFragment(this);
				}
				break;

			case 2:
				adapter = new UserListAdapter(getActivity(), ((GroupMembersFragment) getParentFragment()).requests,false);
				((UserListAdapter)adapter).setHost(this);
				break;

			case 3:
				adapter = new FriendsAdapter(getActivity(), ((GroupMembersFragment) getParentFragment()).admins, false, false, false, null, false, false);
				((FriendsAdapter) adapter).setPickMode(true);
				((FriendsAdapter) adapter).setFragment(this);
				break;


			case 4:
				adapter = new FriendsAdapter(getActivity(), ((GroupMembersFragment) getParentFragment()).friends, false, false, false, null, false, false);
				if (((GroupMembersFragment) getParentFragment()).isAdmin) {
					((FriendsAdapter) adapter).setPickMode(true);
					((FriendsAdapter) adapter).setFragment(this);
				}
				break;


			case 5:
				adapter = new FriendsAdapter(getActivity(), ((GroupMembersFragment) getParentFragment()).unsure, false, false, false, null, false, false);
				if (((GroupMembersFragment) getParentFragment()).isAdmin) {
					((FriendsAdapter) adapter).setPickMode(true);
					((FriendsAdapter) adapter).setFragment(this);
				}
				break;

			default:
				// Unknown modes get an empty list.
				adapter = new FriendsAdapter(getActivity(),new ArrayList(),false, true, false, null, false, false);
				break;
		}

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new UserClickListener(this));

		return v;
	}


	@Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

    }
}
