/*
 * Click handler that merges the pending news held in fragment.newsRequest into the front of
 * Account.newsfeed and refreshes the adapter. It then hides newLayout with a fade-out, moves the
 * list to the top with a fade-in, and schedules the next news load with the same request.
 * Account.newsfeed and fragment.adapter must be non-null when it runs.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class LoadCachedNewsListener implements View.OnClickListener {
	final NewsFragment2 fragment;
	
	LoadCachedNewsListener(NewsFragment2 parent) {
		fragment = parent;
	}
	
	@Override
	public void onClick(View v) {
		// List items is walked forwards with each item inserted at 0, so items=[x,y] gives [y,x,old...].
		// Lists profiles and groups are walked backwards and keep their order.
		if (fragment.newsRequest.items.size() > 0) {
			for (int i = 0; i < fragment.newsRequest.items.size(); i++) {
				Account.newsfeed.items.add(0,
						fragment.newsRequest.items.get(i));
			}
		}
		if (fragment.newsRequest.profiles.size() > 0) {
			for (int i = fragment.newsRequest.profiles.size() - 1; i != -1; i--) {
				Account.newsfeed.profiles.add(0,
						fragment.newsRequest.profiles.get(i));
			}
		}
		if (fragment.newsRequest.groups.size() > 0) {
			for (int i = fragment.newsRequest.groups.size() - 1; i != -1; i--) {
				Account.newsfeed.groups.add(0,
						fragment.newsRequest.groups.get(i));
			}
		}

		// The adapter is refreshed only after all three lists have been merged, so it sees the new
		// items, profiles and groups together.
		fragment.adapter.refresh();
		Animation anim = AnimationUtils.loadAnimation(fragment.getActivity(),
				R.anim.fade_out);
		fragment.newLayout.startAnimation(anim);
		fragment.newLayout.setVisibility(View.GONE);
		// Selecting position 0 brings the newly merged items at the front into view.
		fragment.listView.setSelection(0);
		Animation fadeInAnim = AnimationUtils.loadAnimation(fragment.getActivity(),
				R.anim.fade_in_without_scale);
		fragment.listView.startAnimation(fadeInAnim);
		// The next load is scheduled with the same newsRequest object whose contents were just
		// copied into the feed.
		fragment.scheduleNewsLoad(fragment.newsRequest);
	}

}
