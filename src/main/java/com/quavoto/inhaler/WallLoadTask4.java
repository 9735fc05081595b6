package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

/**
 * Runs one wall page load: fetches in the background, then copies fields from the b and c lists
 * onto each entry of a and appends the entries to wallAdapter.
 */
class WallLoadTask4 extends AsyncTask<Void, Void, Void> {
		ArrayList<Long> items = new ArrayList<Long>();
		boolean success = true;

		WallLoadTask4(ProfileFragment fragment) {
			this.fragment = fragment;
		}

		final ProfileFragment fragment;

		@Override
		protected Void doInBackground(Void... params) {
			return loadWall(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			applyWallMessages(result);
		}

		protected Void loadWall(Void... unused) {

			
			try {
				// Asks for 15 items from wallOffset. The offset advances by the count actually
				// returned, so a short page of 7 moves the next request by 7, not 15.
				fragment.apiWrapper = fragment.vkApi.a(fragment.ownerId, 15,  fragment.wallOffset, fragment.filterType);
				fragment.wallOffset += fragment.apiWrapper.a.size();

			} catch (Exception ex) {
				success = false;
				Utils.logError("Can't get wall messages. " + ex.getMessage());
			}

			return null;
		}

		protected void applyWallMessages(Void unused) {
			super.onPostExecute(unused);
			try {
				if (success) {

					fragment.totalCount = fragment.apiWrapper.d;

				// F decides the source list for each entry. When F is false, fields come from b;
				// when F is true, they come from c.
				for (int i = 0; i < fragment.apiWrapper.a.size(); i++) {
					// negative author ids belong to communities
					if (fragment.apiWrapper.a.get(i).a < 0)
						fragment.apiWrapper.a.get(i).F = true;

					// Every b entry is checked with no break, so if several match, the last one
					// wins.
					for (int j = 0; j < fragment.apiWrapper.b.size(); j++) {

						if (!fragment.apiWrapper.a.get(i).F
								&& fragment.apiWrapper.a.get(i).a == fragment.apiWrapper.b
										.get(j).a) {
							fragment.apiWrapper.a.get(i).s = fragment.apiWrapper.b
									.get(j).c;
							fragment.apiWrapper.a.get(i).t = fragment.apiWrapper.b
									.get(j).d;
							fragment.apiWrapper.a.get(i).w = fragment.apiWrapper.b
									.get(j).k;
							fragment.apiWrapper.a.get(i).G = fragment.apiWrapper.b
									.get(j).g;
							
						}
						// z is matched by sign: positive values against b, negative against c.
						// Zero matches neither.
						if (fragment.apiWrapper.a.get(i).z > 0
								&& fragment.apiWrapper.a.get(i).z == fragment.apiWrapper.b
										.get(j).a) {
							fragment.apiWrapper.a.get(i).u = fragment.apiWrapper.b
									.get(j).c
									+ " "
									+ fragment.apiWrapper.b.get(j).d;
							fragment.apiWrapper.a.get(i).x = fragment.apiWrapper.b
									.get(j).k;
						}

					}
					for (int j = 0; j < fragment.apiWrapper.c.size(); j++) {

						// c entries are matched by negating their a. A post value of -5 matches
						// the c entry whose a is 5.
						if (fragment.apiWrapper.a.get(i).F
								&& fragment.apiWrapper.a.get(i).a == fragment.apiWrapper.c
										.get(j).a * -1) {
							fragment.apiWrapper.a.get(i).s = fragment.apiWrapper.c
									.get(j).b_3;
							fragment.apiWrapper.a.get(i).w = fragment.apiWrapper.c
									.get(j).c;

						}
						if (fragment.apiWrapper.a.get(i).z < 0
								&& fragment.apiWrapper.a.get(i).z == fragment.apiWrapper.c
										.get(j).a * -1) {
							fragment.apiWrapper.a.get(i).v = fragment.apiWrapper.c
									.get(j).b_3;
							fragment.apiWrapper.a.get(i).x = fragment.apiWrapper.c
									.get(j).c;
						}

					}

				}

					// Entries are appended only on success. On failure the adapter is left as it
					// was.
					for (int i = 0; i < fragment.apiWrapper.a.size(); i++) {
						fragment.wallAdapter.add(fragment.apiWrapper.a.get(i));
					}
				}
				// Cleared on both outcomes so a later page can still be requested.
				fragment.loadingInProgress = false;
				fragment.footerProgressBar.setVisibility(View.GONE);

			} catch (Exception ex) {
				Utils.logError("Can't set wall messages. " + ex.getMessage());
			}

		}
		

		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the UI thread before the background work starts. It is cleared in
			// applyWallMessages.
			fragment.loadingInProgress = true;
			fragment.footerProgressBar.setVisibility(View.VISIBLE);
		}
	}
