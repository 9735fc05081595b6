/*
 * Builds the screen where users collect one or more VK accounts before entering the app. The
 * footer's add button launches AccountManagerActivity to get a token, and onActivityResult hands
 * that token to GetVkUser. The task fetches the user in the background and appends a row unless
 * that uid is already listed. It then offers to link a Last.fm account through LastfmHelper. Done
 * copies each type-0 row into the static Account and Lounge state, saves both, and returns the
 * first row's uid as the activity result. Free users are limited to two rows and one linked
 * Last.fm account.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.perm.kate.api.Api;
import com.perm.kate.api.Counters;
import com.perm.kate.api.User;

import java.util.ArrayList;

public class LoginFragment extends Fragment {
	/**
	 * Request code that onActivityResult matches to recognise results coming back from
	 * AccountManagerActivity.
	 */
	final int REQUEST_LOGIN = 0x0B;
	View footer;
	ListView allListView;
	LoginListViewAdapter allAdapter;
	ArrayList<LoginAccountListItem> items;
	Api api;
	String tokenToGet;
	LastfmHelper lastfmHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps allAdapter and items across configuration changes, which is
		// why onCreateView builds them only when allAdapter is null.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.login_fragment, null);

		allListView = (ListView) v.findViewById(R.id.loginFragmentAllListView);
		// A new footer is inflated on every onCreateView and attached to the newly inflated
		// ListView.
		footer = getActivity().getLayoutInflater().inflate(
				R.layout.add_view, null);
		Button addButton = (Button) footer
				.findViewById(R.id.addViewWhiteButton);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-premium user who already has two rows gets the unlock dialog instead; when
				// the adapter is null, the limit is not checked.
				if (!Lounge.isPremium && allAdapter != null
						&& allAdapter.getCount() >= 2) {
					PremiumUnlocker.showUnlockDialog(getActivity());
					return;
				}
				Intent intent = new Intent(getActivity(),
						com.quavoto.inhaler.AccountManagerActivity.class);
				startActivityForResult(intent, REQUEST_LOGIN);
			}
		});
		lastfmHelper = new LastfmHelper(getActivity());
		// The footer is added before setAdapter, an order older Android versions require; passing
		// false makes the footer row unselectable.
		allListView.addFooterView(footer, null, false);
		if (allAdapter == null) {
			items = new ArrayList<LoginAccountListItem>();
			allAdapter = new LoginListViewAdapter(getActivity(), items, true,
					false, false);
			allAdapter.setWhiteColor(true);
		}
		allListView.setAdapter(allAdapter);

		Button doneButton = (Button) v.findViewById(R.id.loginDoneButton);
		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With an empty list, Done does nothing, so the activity only finishes once at
				// least one account has been added.
				if (allAdapter.getCount() > 0) {
					for (int i = 0; i < allAdapter.getCount(); i++) {
						// Each type-0 row overwrites the same Account fields and saves them, while
						// Lounge.vkUsers gains every row. For example, with rows A then B, Account
						// ends as B but currentVkUserID holds A's uid.
						if (allAdapter.getItem(i).type == 0) {
							User u = (allAdapter
									.getItem(i)).vkUser;

							Account.user_id = u.uid;
							Account.photo = u.photo_100;
							Account.first_name = u.first_name;
							Account.last_name = u.last_name;
							Account.access_token = u.token;
							Account.mLastFMAccount = allAdapter.getItem(i).lastFmAccount;
							Lounge.vkUsers.add(u);
							Account.save(getActivity());
						}

						// This is set on every pass through the loop, but always to the first
						// row's uid.
						Lounge.currentVkUserID = (allAdapter
								.getItem(0)).vkUser.uid;
						Lounge.save(getActivity());
					}

					Intent intent = new Intent();
					// The caller receives the first row's uid in the user_id extra.
					intent.putExtra("user_id",
							allAdapter.getItem(0).vkUser.uid);
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
				}
			}
		});
		Button cancelButton = (Button) v.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), MainActivity.class);
				// Clears the activities above MainActivity and hands it EXIT set to true.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("EXIT", true);
				startActivity(i);
			}
		});
		Button registerButton = (Button) v.findViewById(R.id.register);
		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				register();
			}
		});
		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_LOGIN:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// The token arrives in the auth extra; it is kept in tokenToGet and also passed as
				// the task's only parameter.
				String token = data.getStringExtra("auth");
				tokenToGet = token;
				new GetVkUser().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, token);
			}
			break;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.login, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	public void register() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("http://vk.com/join"));
		startActivity(i);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.loginVkRegister:
			register();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Turns an access token into a VK User. doInBackground replaces the fragment's api field and
	 * stores the result in u; onPostExecute then updates the adapter on the UI thread.
	 */
	class GetVkUser extends AsyncTask<Object, Void, Void> {
		Counters counters;
		String token;
		ProgressDialog dialog;
		User u;
		boolean success = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(getActivity().getResources().getString(
					R.string.settingAccount));
			dialog.setCancelable(true);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Object... params) {

			token = (String) params[0];
			// Overwrites the fragment-level api, so the most recent token decides which Api
			// instance the fragment holds.
			api = new Api(token, Const.API_ID);
			try {
				// Any exception marks the task as failed, and the user sees the "Can't add
				// account." toast.
				u = api.getUser(null, null);
			} catch (Exception e) {
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (success) {
				try {
					boolean userAlreadyAdded = false;
					for (int i = 0; i < allAdapter.getCount(); i++) {
						// Duplicate check by uid: adding the same account again only shows a toast
						// and does not open the Last.fm prompt.
						if (u.uid == (allAdapter
								.getItem(i)).vkUser.uid) {
							userAlreadyAdded = true;
							Toast.makeText(getActivity(),
									R.string.userAlreadyAdded,
									Toast.LENGTH_SHORT).show();
							break;
						}
					}
					if (!userAlreadyAdded) {
						LoginAccountListItem i = new LoginAccountListItem();
						i.type = 0;
						// The token is stored on the user object, and Done later copies it into
						// Account.access_token.
						u.token = token;
						i.vkUser = u;
						allAdapter.add(i);
						Toast.makeText(getActivity(), R.string.userAddedSuccess,
								Toast.LENGTH_SHORT).show();
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						String s = String.format(
								getString(R.string.add_last_fm_confirm),
								u.first_name);
						builder.setMessage(s);
						builder.setPositiveButton(getString(R.string.yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Without premium, a single linked Last.fm account
										// anywhere in the list blocks linking another one.
										boolean allowAdd = true;
										if (!Lounge.isPremium) {
											for (int i = 0; i < allAdapter
													.getCount(); i++) {
												if ((allAdapter
														.getItem(i)).lastFmAccount != null) {
													allowAdd = false;
													break;
												}
											}
										}
										if (allowAdd) {
											// With needAddToDB false, the link stays in memory
											// until Done copies lastFmAccount into
											// Account.mLastFMAccount.
											lastfmHelper.addAccount(u.uid,
													allAdapter, false);
										} else {
											PremiumUnlocker
													.showUnlockDialog(getActivity());
										}

									}
								});
						builder.setNegativeButton(getString(R.string.later),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										return;
									}
								});
						builder.show();
					}
				} catch (Exception e) {
					helper.WriteError("Can't set user data. " + e.getMessage());
				}
			} else {
				Toast.makeText(getActivity(), "Can't add account.",
						Toast.LENGTH_SHORT).show();
			}
			// Runs on both the success and the failure path, so the spinner always closes after a
			// handled outcome.
			dialog.cancel();
		}
	}
}
