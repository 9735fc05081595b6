/*
 * Collects a Last.fm login and password in a dialog, then runs GetLastFMSession on the thread pool
 * to get a mobile session and user profile off the UI thread. When the task finishes, the new
 * account is attached to the list item whose VK user id matches uid. If asked, it is also saved
 * through LastFmAccountDBHelper. When uid is the active Account user, the account is read back
 * into Account.mLastFMAccount and Lounge.mSideMenuSettingsChanged is set. The progress dialog
 * shown in onPreExecute is cancelled at the end of onPostExecute.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import com.quavoto.inhaler.LastfmApi.Api;
import com.quavoto.inhaler.LastfmApi.Session;
import com.quavoto.inhaler.LastfmApi.User;

public class LastfmHelper {
	/**
	 * Both addAccount and the task's progress dialog are built on this context, so it must be able
	 * to host dialogs.
	 */
	Context context;

	public LastfmHelper(Context context) {
		this.context = context;
	}

	/**
	 * With needAddToDB false, only the in-memory list item is updated; with true, the account is
	 * also stored in the database. No input is checked here, so empty fields are passed on and any
	 * failure shows up inside the task.
	 */
	public void addAccount(final Long uid, final LoginListViewAdapter adapter,
			final boolean needAddToDB) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.last_fm_login_dialog, null);
		final EditText login = (EditText) view.findViewById(R.id.login);
		final EditText password = (EditText) view.findViewById(R.id.password);
		dialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The field values are read when OK is tapped, not when the dialog is
						// built; note that the constructor takes the password before the login.
						new GetLastFMSession(adapter, password.getText()
								.toString(), login.getText().toString(),
								uid, needAddToDB).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, null);
					}
				});
		dialog.setNegativeButton(context.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// do nothing.
					}
				});
		dialog.setView(view);
		dialog.show();
	}

	/**
	 * success starts true and only an exception clears it, so if getUserInfo returns null the task
	 * still counts as successful with acc left null.
	 */
	class GetLastFMSession extends AsyncTask<Object, Void, Void> {
		private String login;
		private String password;
		LoginListViewAdapter allAdapter;
		Session session;
		ProgressDialog dialog;
		public com.quavoto.inhaler.LastfmApi.Account acc;
		Long uid;
		boolean needAddToDB;
		boolean success = true;

		public GetLastFMSession(LoginListViewAdapter allAdapter,
				String password, String login, Long uid,
				boolean needAddToDatabase) {
			this.login = login;
			this.password = password;
			this.allAdapter = allAdapter;
			this.uid = uid;
			this.needAddToDB = needAddToDatabase;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(context);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(context.getResources().getString(
					R.string.settingAccount));
			dialog.setCancelable(true);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Object... params) {
			Api api = new Api(Const.LASTFM_API_KEY, context, null);

			try {
				// If getMobileSession throws, or returns null so that session.getName() throws,
				// the catch sets success to false and acc stays null.
				session = api.getMobileSession(login, password);
				User u = api.getUserInfo(session.getName());
				if (u != null) {
					acc = new com.quavoto.inhaler.LastfmApi.Account();
					acc.setUser(u);
					acc.setSessionKey(session.getKey());
					acc.setName(session.getName());
				}
			} catch (Exception e) {
				success = false;
				helper.WriteError("cant get session");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// A null adapter skips both the list update and the database save, but the dialog
				// below is still cancelled.
				if (success && allAdapter != null) {
					for (int i = 0; i < allAdapter.getCount(); i++) {
						// Only the first row with a matching uid receives the account.
						if (allAdapter.getItem(i).vkUser.uid == uid) {
							allAdapter.getItem(i).lastFmAccount = acc;
							break;
						}
					}
					if (needAddToDB) {
						LastFmAccountDBHelper dbHelper = new LastFmAccountDBHelper(
								context, null);
						dbHelper.saveAccount(acc, uid);

						// For the active user, the account is reloaded through a helper built with
						// uid, and the side menu is flagged to rebuild.
						if (Account.user_id == uid) {
							LastFmAccountDBHelper mVkHelper = new LastFmAccountDBHelper(
									context, uid);
							Account.mLastFMAccount = mVkHelper.getAccount(uid);
							Lounge.mSideMenuSettingsChanged = true;
						}
					}
					allAdapter.notifyDataSetChanged();
				}
				// This is inside the try, so an exception earlier in the block leaves the progress
				// dialog on screen.
				dialog.cancel();
			} catch (Exception e) {
				helper.WriteError("Can't set user data. " + e.getMessage());
			}
		}
	}
}
