/*
 * Handles the reply to a catalog news feed request for CatalogFeedFragment. onStart marks the
 * fragment as loading and shows the pull-to-refresh spinner, or the footer progress when
 * refreshing is true; onFinish clears both. onSuccess parses the feed, copies author names and
 * photos from the returned profiles and groups into each item, and stores the paging cursor and
 * source counts in static fields of the fragment. It then clears the shared item list when
 * refreshing is false, or appends the new page when it is true.
 */
package com.quavoto.inhaler.fragments;

import android.view.View;

import com.quavoto.inhaler.helper;
import com.perm.kate.api.Group;
import com.perm.kate.api.User;
import com.perm.kate.api.NewsItem;
import com.perm.kate.api.Newsfeed;
import com.perm.kate.api.RequestCallback;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

class FeedLoadCallback implements RequestCallback {

	final CatalogFeedFragment fragment;
	final boolean refreshing;

	FeedLoadCallback(CatalogFeedFragment fragment, boolean refreshing) {
		this.fragment = fragment;
		this.refreshing = refreshing;
	}

	@Override
	public void onStart() {
		fragment.loading = true;
		if (!refreshing)
			fragment.refreshLayout.setRefreshing(true);
		else
			fragment.footerProgress.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onError(com.android.volley.VolleyError arg0) {
	}
	
	@Override
	public void onSuccess(JSONObject result) {
		try {
			JSONObject response = result.getJSONObject("response");
			Newsfeed feed = Newsfeed.parse(response.getJSONObject("feed"), false);
			// The cursor is kept statically for requesting the following page.
			CatalogFeedFragment.startFrom = feed.next_from;
			for (int i = 0; i < feed.items.size(); i++) {
				// negative source ids belong to groups
				if (feed.items.get(i).source_id < 0)
					feed.items.get(i).isGroup = true;

				// Profiles are scanned once per item, covering the author, the signer and the
				// reposted post's owner in one pass.
				for (int j = 0; j < feed.profiles.size(); j++) {
					if (!feed.items.get(i).isGroup
							&& feed.items.get(i).source_id == feed.profiles.get(j).uid) {
						feed.items.get(i).first_name = feed.profiles.get(j).first_name;
						feed.items.get(i).last_name = feed.profiles.get(j).last_name;
						feed.items.get(i).photo_medium_rec = feed.profiles.get(j).photo_100;
						feed.items.get(i).mainUserOnline = feed.profiles.get(j).online;
					}
					if (feed.items.get(i).signer_id == feed.profiles.get(j).uid)
						feed.items.get(i).signerName = feed.profiles.get(j).first_name + " "
								+ feed.profiles.get(j).last_name;
					// copy_owner_id uses the same sign rule: positive values are matched to profiles here,
					// negative ones to groups below.
					if (feed.items.get(i).copy_owner_id > 0
							&& feed.items.get(i).copy_owner_id == feed.profiles.get(j).uid) {
						feed.items.get(i).copy_owner_name = feed.profiles.get(j).first_name + " "
								+ feed.profiles.get(j).last_name;
						feed.items.get(i).copy_photo = feed.profiles.get(j).photo_100;
					}
				}

				// Group ids are positive while owner ids of groups are negative, so gid 42 matches
				// a source_id or copy_owner_id of -42.
				for (int j = 0; j < feed.groups.size(); j++) {
					if (feed.items.get(i).isGroup
							&& feed.items.get(i).source_id == feed.groups.get(j).gid
									* -1L) {
						feed.items.get(i).first_name = feed.groups.get(j).name;
						feed.items.get(i).photo_medium_rec = feed.groups.get(j).photo;
					}
					if (feed.items.get(i).copy_owner_id < 0
							&& feed.items.get(i).copy_owner_id == (feed.groups
									.get(j)).gid * -1L) {
						feed.items.get(i).group_name = feed.groups.get(j).name;
						feed.items.get(i).copy_photo = feed.groups.get(j).photo;
					}
				}
			}
			
			// optString yields an empty string for a missing key, which counts as zero selected
			// sources; otherwise the count is the number of comma-separated parts, e.g. "3,8,15"
			// gives 3.
			String my_ids = response.optString("my_ids");
			if (my_ids != null && my_ids.length() > 0) {
				if (my_ids != null) {
					String[] ids = my_ids.split(",");
					List<String> list = Arrays.asList(ids);
					CatalogFeedFragment.selectedSources = list.size();
				}
			} else
				CatalogFeedFragment.selectedSources = 0;

			// getInt throws when total_count is absent; the catch then skips the list update
			// below, so the adapter keeps its old items.
			CatalogFeedFragment.totalSources = response.getInt("total_count");

			if (!refreshing)
				CatalogFeedFragment.items.clear();
			CatalogFeedFragment.items.addAll(feed.items);
			fragment.adapter.notifyDataSetChanged();
			fragment.updateSubtitle();
		} catch (Exception e) {
			helper.WriteError("Error: " + e.getMessage());
		}
	}

	@Override
	public void onFinish() {
		fragment.loading = false;
		fragment.refreshLayout.setRefreshing(false);
		fragment.footerProgress.setVisibility(View.GONE);
	}
}
