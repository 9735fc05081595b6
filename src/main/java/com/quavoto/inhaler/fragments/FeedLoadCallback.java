package com.quavoto.inhaler.fragments;

import android.view.View;

import com.quavoto.inhaler.Utils;
import com.perm.kate.api.Group;
import com.perm.kate.api.User;
import com.perm.kate.api.aj;
import com.perm.kate.api.al;
import com.perm.kate.api.bc;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Loads one feed page into CatalogFeedFragment's static item list. When refreshing is false the
 * list is cleared first; when it is true the page is appended.
 */
class FeedLoadCallback implements bc {

	final CatalogFeedFragment fragment;
	final boolean refreshing;

	FeedLoadCallback(CatalogFeedFragment fragment, boolean refreshing) {
		this.fragment = fragment;
		this.refreshing = refreshing;
	}

	@Override
	public void a() {
		// Marks the fragment busy. Which progress indicator appears depends on refreshing; the
		// last method here hides both and clears the flag.
		fragment.loading = true;
		if (!refreshing)
			fragment.refreshLayout.setRefreshing(true);
		else
			fragment.footerProgress.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void a(com.android.volley.ad arg0) {
	}
	
	@Override
	public void a(JSONObject result) {
		try {
			JSONObject response = result.getJSONObject("response");
			al feed = al.a(response.getJSONObject("feed"), false);
			// Stored in a static field, so it outlives this fragment instance.
			CatalogFeedFragment.startFrom = feed.d;
			for (int i = 0; i < feed.a.size(); i++) {
				// negative source ids belong to groups
				if (((aj) feed.a.get(i)).b_3 < 0)
					((aj) feed.a.get(i)).O = true;

				// Every profile is checked against every item, so each later match overwrites an
				// earlier one.
				for (int j = 0; j < feed.b.size(); j++) {
					if (!((aj) feed.a.get(i)).O
							&& ((aj) feed.a.get(i)).b_3 == ((User) feed.b.get(j)).a) {
						((aj) feed.a.get(i)).l = ((User) feed.b.get(j)).c;
						((aj) feed.a.get(i)).m = ((User) feed.b.get(j)).d;
						((aj) feed.a.get(i)).n = ((User) feed.b.get(j)).j;
						((aj) feed.a.get(i)).L = ((User) feed.b.get(j)).g;
					}
					if (((aj) feed.a.get(i)).i == ((User) feed.b.get(j)).a)
						((aj) feed.a.get(i)).j = ((User) feed.b.get(j)).c + " "
								+ ((User) feed.b.get(j)).d;
					// f_3 uses the same sign rule: positive values are matched to profiles here,
					// negative ones to groups below.
					if (((aj) feed.a.get(i)).f_3 > 0
							&& ((aj) feed.a.get(i)).f_3 == ((User) feed.b.get(j)).a) {
						((aj) feed.a.get(i)).o_2 = ((User) feed.b.get(j)).c + " "
								+ ((User) feed.b.get(j)).d;
						((aj) feed.a.get(i)).q = ((User) feed.b.get(j)).j;
					}
				}

				for (int j = 0; j < feed.c.size(); j++) {
					// Group ids are compared after negating them, so an item id of -25 matches a
					// group whose id is 25.
					if (((aj) feed.a.get(i)).O
							&& ((aj) feed.a.get(i)).b_3 == ((Group) feed.c.get(j)).a
									* -1L) {
						((aj) feed.a.get(i)).l = ((Group) feed.c.get(j)).b_3;
						((aj) feed.a.get(i)).n = ((Group) feed.c.get(j)).c;
					}
					if (((aj) feed.a.get(i)).f_3 < 0
							&& ((aj) feed.a.get(i)).f_3 == ((Group) feed.c
									.get(j)).a * -1L) {
						((aj) feed.a.get(i)).p = ((Group) feed.c.get(j)).b_3;
						((aj) feed.a.get(i)).q = ((Group) feed.c.get(j)).c;
					}
				}
			}
			
			// optString gives "" when the key is missing, so an absent value yields 0 sources;
			// "3,7,12" yields 3.
			String my_ids = response.optString("my_ids");
			if (my_ids != null && my_ids.length() > 0) {
				if (my_ids != null) {
					String[] ids = my_ids.split(",");
					List<String> list = Arrays.asList(ids);
					CatalogFeedFragment.selectedSources = list.size();
				}
			} else
				CatalogFeedFragment.selectedSources = 0;

			// getInt throws if total_count is missing, so the page is dropped while the counters
			// above stay updated.
			CatalogFeedFragment.totalSources = response.getInt("total_count");

			if (!refreshing)
				CatalogFeedFragment.items.clear();
			CatalogFeedFragment.items.addAll(feed.a);
			fragment.adapter.notifyDataSetChanged();
			fragment.updateSubtitle();
		} catch (Exception e) {
			// Any parse failure ends here and is only logged; the list is left untouched.
			Utils.logError("Error: " + e.getMessage());
		}
	}

	@Override
	public void b() {
		fragment.loading = false;
		fragment.refreshLayout.setRefreshing(false);
		fragment.footerProgress.setVisibility(View.GONE);
	}
}
