/*
 * Shows the accounts collected during login and lets the user add more. The add button starts
 * AccountManagerActivity with requestCode, and the result returns through onActivityResult into
 * addUser as a new row. The done button passes the rows to DoneClickListener. The fragment is
 * retained, so the adapter and its rows survive activity recreation while the views are rebuilt.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoto.inhaler.LastfmApi.LastfmAccount;
import com.quavoto.inhaler.LastfmApi.Session;
import com.quavoto.views.FloatingActionButton;
import com.perm.kate.api.User;

import java.util.ArrayList;

public class LoginPageTwoFragment extends Fragment {

	ListView accountList;

	ArrayList accounts;

	/**
	 * Built once and kept across view rebuilds. AddAccountClickListener2 and DoneClickListener
	 * read its rows, and the add listener limits adding by its count.
	 */
	UserListAdapter adapter;

	TextView emptyText;

	public LoginPageTwoFragment() {
	}

	LoginDialogHelper loader;

	/**
	 * AddAccountClickListener2 starts AccountManagerActivity with this code, and onActivityResult
	 * acts only on results that carry it.
	 */
	final int requestCode = 11;

	/**
	 * If another row's user has the same field uid, only a toast is shown and the list is unchanged.
	 * Otherwise the token goes into field token and a new row is added. Last.fm info is attached only
	 * when both session and user are non-null.
	 */
	private void addUser(User user, String token, Session lastfmSession, com.quavoto.inhaler.LastfmApi.User lastfmUser) {
		boolean userAlreadyAdded = false;
		for (int i = 0; i < adapter.getCount(); i++) {
			UserListItem item=((UserListItem)adapter.getItem(i));

			if (user.uid == item.user.uid) {
				// пользователь уже добавлен. отбражаем ему об этом сообщение


				Toast.makeText(getActivity(),
						R.string.userAlreadyAdded, Toast.LENGTH_SHORT).show();
				userAlreadyAdded = true;
				break;
			}
		}
		if (userAlreadyAdded == false) {
			UserListItem item = new UserListItem();
			item.count = 0;
			user.token = token;
			item.user = user;

			adapter.add(item);
			emptyText.setVisibility(View.GONE);

			if (lastfmSession != null && lastfmUser != null) {
				LastfmAccount lastfmAccount = new LastfmAccount();
				lastfmAccount.setUser(lastfmUser);
				lastfmAccount.setKey(lastfmSession.getKey());
				lastfmAccount.setName(lastfmSession.getName());
				item.info = lastfmAccount;
				// The Last.fm info is set on a row that is already in the adapter, so the list is
				// told to redraw.
				adapter.notifyDataSetChanged();
			}

		}
	}



	public void openVkJoinPage() {
		Intent browserIntent = new Intent(
				Intent.ACTION_VIEW, Uri
				.parse("http://vk.com/join"));
		startActivity(browserIntent);
	}

	@Override
	public void onActivityResult(int code, int resultCode, Intent data) {
		super.onActivityResult(code, resultCode, data);

		switch (code) {

			case requestCode:
				// Cancelled results, or results without data, leave the list unchanged. Missing
				// Last.fm extras come back as null, and addUser then attaches no Last.fm info.
				if (resultCode == Activity.RESULT_OK && data != null) {
					String token = data.getStringExtra("token");
					User user = data.getParcelableExtra("user");
					com.quavoto.inhaler.LastfmApi.User lastfmUser = data.getParcelableExtra("lastfm_user");
					Session lastfmSession = data.getParcelableExtra("lastfm_session");

					addUser(user, token, lastfmSession, lastfmUser);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, and with it adapter and accounts, across activity recreation.
		setRetainInstance(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.login, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup view,
	                         Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.login_fragment, null);

		accountList = (ListView) fragmentView.findViewById(R.id.loginFragmentAllListView);
		emptyText = (TextView) fragmentView.findViewById(R.id.text_view);

		FloatingActionButton fab = (FloatingActionButton) fragmentView.findViewById(R.id.fab);
		fab.setColor(0xFF00B0FF);
		fab.setOnClickListener(new AddAccountClickListener2(this));

		loader = new LoginDialogHelper(getActivity());

		// Only the first view creation builds the adapter. Later ones attach the retained adapter
		// to the new ListView.
		if (adapter == null) {
			accounts = new ArrayList();
			adapter = new UserListAdapter(getActivity(), accounts,
					true, false, false);
		}

		accountList.setAdapter(adapter);

		ImageButton doneButton = (ImageButton) fragmentView.findViewById(R.id.loginDoneButton);
		doneButton.setOnClickListener(new DoneClickListener(this));

		return fragmentView;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean retval;
		switch (item.getItemId()) {
			// The register item opens the VK join page in a browser. Other items go to the default
			// handling.
			case R.id.loginVkRegister:
				openVkJoinPage();
				retval = true;
				break;
			default:
				retval = super.onOptionsItemSelected(item);
				break;
		}
		return retval;
	}

}
