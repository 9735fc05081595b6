/*
 * Builds a screen listing every account in Lounge.vkUsers, each row pairing the user object with
 * the info that UserNameResolver.loadAccount returns for its uid. onCreateView inflates the
 * layout, keeps the list view in accountList and wires the cancel button to BackClickListener2.
 * onViewCreated then fills and attaches the list, which relies on accountList already being set,
 * and the fragment lifecycle runs it after onCreateView returns.
 */
package com.quavoto.inhaler;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.perm.kate.api.User;

import java.util.ArrayList;

/**
 * Lists the accounts in Lounge.vkUsers with their stored names, plus a cancel button.
 */
public class AccountSwitcherFragment extends Fragment {
	/**
	 * Null until onCreateView runs; onViewCreated sets its adapter and item click listener.
	 */
	public ListView accountList;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {

		final View rootView = inflater.inflate(
				R.layout.account_switcher_fragment, null);

		accountList = (ListView) rootView.findViewById(R.id.accSwFrListView);
		((Button) rootView.findViewById(R.id.accSwCancelButton)).setOnClickListener(
				new BackClickListener2(this));
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Rows are added in the same order as Lounge.vkUsers, so row position i holds the account
		// at index i of that list.
		ArrayList<UserListItem> usersList=new ArrayList<UserListItem>();
		
		UserNameResolver namesDatabase = new UserNameResolver(
				getActivity(), null);
		
		for (int i=0; i<Lounge.vkUsers.size(); i++)
		{
			UserListItem it=new UserListItem();
			it.count=0;
			it.user=Lounge.vkUsers.get(i);
			it.info=namesDatabase.loadAccount(Lounge.vkUsers.get(i).uid);
			usersList.add(it);
		}
		
		UserListAdapter adapter = new UserListAdapter(getActivity(), usersList,
				false, false, true);
		accountList.setAdapter(adapter);
		accountList
				.setOnItemClickListener(new UserSelectListener(this));
	}
}
