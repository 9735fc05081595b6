/*
 * Runs the VK long-poll loop for LongPollService on a background thread. service.pendingItems
 * holds the session as key, server and ts at indexes 0, 1 and 2. Each pass fetches the session
 * when it is null, sends a check request and advances ts. Non-empty updates go through
 * publishProgress to service.processUpdates on the UI thread. The loop ends on cancellation, an
 * account switch, a failed fetch or request, or the idle timeout.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.perm.kate.api.KException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LongPollTask extends AsyncTask<Void, String, Void> {

	final LongPollService service;

	Long lastUserId;

	public LongPollTask(LongPollService service) {
		this.service = service;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		// Remembers the account at start. Every check against Account.user_id below ends the loop
		// after an account switch, so the old account's updates are not processed.
		lastUserId = Account.user_id;
		try {
			while (!isCancelled()) {
				Lounge.longPollActive = true;
				if (lastUserId != Account.user_id) {
					Lounge.longPollActive = false;
					return null;
				}

				// Stops the service when no activity is counted, a session exists and
				// pollTimeoutMs has passed since the app entered the background. For example, with
				// pollTimeoutMs at 60000 and background entry 70 s ago, the session is dropped and
				// stopSelf runs.
				if (Counter.ACTIVITIES_COUNT == 0
						&& service.pendingItems != null
						&& (System.currentTimeMillis() - helper.getBackgroundEnteringTime(Lounge.context)) >= service.pollTimeoutMs) {

					service.pendingItems = null;

					Lounge.longPollActive = false;

					helper.WriteInfo("LongPollService: stopping longPoll");

					service.stopSelf();
					return null;
				}

				// request LongPoll server from VK
				if (service.pendingItems == null) {
					try {
						service.pendingItems = service.apiClient
								.executeGetLongPollServer();
					} catch (Exception ex) {

						Lounge.longPollActive = false;

						if (ex instanceof KException) {

							// требуется валидация
							if (((KException) ex).error_code == 17) {

								// The validation screen opens at most once every 20000 ms,
								// measured against last_validation_time. That value is 0 when
								// unset, so the first error always opens it.
								Long lastValidationTime = PreferenceManager
										.getDefaultSharedPreferences(
												service.context)
										.getLong("last_validation_time", 0);

								// уведомление от LongPoll, не чаще, чем раз в
								// 20 секунд

								if (System.currentTimeMillis()
										- lastValidationTime >= 20000) {
									Intent intent1 = new Intent(
											service.context,
											ValidationActivity.class);
									intent1.putExtra("redirect_url",
											((KException) ex).url);
									intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent1.putExtra("from_longpoll", true);
									service.startActivity(intent1);
								}

								// нитку для LongPoll убиваем
								return null;
							}

							else if (((KException) ex).error_code == 884) {
								// Drops the stored accounts and relaunches MainActivity with the
								// EXIT extra.
								helper.dropAccounts(Lounge.context);
								Intent intent1 = new Intent(
										service.getApplicationContext(),
										MainActivity.class);
								intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent1.putExtra("EXIT", true);
								service.startActivity(intent1);

								// нитку для LongPoll убиваем
								return null;
							}
						}
						// нитку для LongPoll пока убиваем
						return null;
					}
				}

				if (service.pendingItems == null) {
					return null;
				}

				String server = service.pendingItems[1];
				String key = service.pendingItems[0];
				String ts = service.pendingItems[2];

				// The request URL carries the key, but the logged line below leaves it out.
				String ss = "https://" + server;
				ss += "?act=a_check&key=" + key + "&ts=" + ts + "&wait=25"
						+ "&mode=2";
				helper.WriteInfo("DO=https://" + server + "?act=a_check&ts=" + ts + "&wait=25&mode=2");

				if (lastUserId != Account.user_id) {
					Lounge.longPollActive = false;
					return null;
				}

				String ans = service.apiClient.sendRequestInternalCopy(ss);

				if (ans == null) {

					Lounge.longPollActive = false;

					service.pendingItems = null;
					return null;
				}

				if (ans != null) {
					try {

						helper.WriteError("LongPollService: response: " + ans);

						JSONObject obj = new JSONObject(ans);

						// A failed answer clears the session, so the next pass fetches a new one
						// without ending the loop.
						if (obj.has("failed")) {

							service.pendingItems = null;

							continue;
						}

						if (lastUserId != Account.user_id) {
							Lounge.longPollActive = false;
							return null;
						}

						// getString throws when ts is missing. That lands in the JSONException
						// handler, which also clears the session and loops again.
						if (obj.getString("ts") == null) {

							service.pendingItems = null;

							Lounge.longPollActive = false;

							continue;
						}

						String newTs = obj.getString("ts");
						JSONArray updates = obj.getJSONArray("updates");

						// если обновлений нет - продолжам опрос

						if (updates.length() == 0) {

							if (service.pendingItems != null) {
								service.pendingItems[2] = newTs;
							}

							continue;
						}
						if (lastUserId != Account.user_id) {
							Lounge.longPollActive = false;
							return null;
						}

						// Passed as JSON text, which processUpdates parses back on the UI thread.
						publishProgress(updates.toString());

						if (service.pendingItems != null) {
							service.pendingItems[2] = newTs;
						}

					} catch (JSONException ex) {

						service.pendingItems = null;

						Lounge.longPollActive = false;

						helper.WriteError("LongPollService: Exception. Continue.");
					}
				}
			}
			return null;
		} catch (Exception ex) {
			helper.WriteError("FUCK" + ex.toString());
			return null;
		}
	}

	protected void onPollFinished(Void result) {
		super.onPostExecute(result);
	}

	/**
	 * Uses only values[0]. A parse error is printed and service.processUpdates is not called.
	 */
	protected void processUpdates(String... values) {
		super.onProgressUpdate(values);
		helper.WriteLog("values size= " + values.length);
		helper.WriteLog("values[0]= " + values[0]);
		JSONArray updates;
		try {
			updates = new JSONArray(values[0]);

			service.processUpdates(updates);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPostExecute(Void result) {
		onPollFinished(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		processUpdates(values);
	}
}
