/*
 * Adapter for friend requests, which are incoming, or outgoing when is_out is set. Each row shows
 * the user's name, an optional message and an avatar, plus accept and reject buttons; outgoing
 * rows keep only a relabelled reject button. A click stores the row's user in userToManipulate and
 * starts an Accept or Reject AsyncTask on the thread pool. The task sends the request through api
 * and updates the rows, Account's request list and the friend count. Search runs through
 * FriendsFilter over the snapshot in original, and a first-letter index backs SectionIndexer.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoto.views.RoundedButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Api;
import com.perm.kate.api.Chat;
import com.perm.kate.api.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class VkFriendsRequestsAdapter extends ArrayAdapter<User> implements Filterable, SectionIndexer {
	/**
	 * The same list object is handed to ArrayAdapter, so removing from it, or the filter's clear
	 * and add, changes the shown rows directly.
	 */
	private final List<User> list;
	private Activity activity;
	MemoryCache memoryCache = new MemoryCache();
	private LayoutInflater inflater = null;
	Typeface tf;
	private long nameFormat = 1;
	/**
	 * A snapshot taken in the constructor; the filter searches this instead of list.
	 */
	public List<User> original;
	FriendsFilter filter;
	HashMap<String, Integer> alphaIndexer;
	String[] sections;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set just before a task is created. Each task copies it into its own final user field, so a
	 * later click cannot change a running task's target.
	 */
	User userToManipulate;
	boolean is_out;
	static class ViewHolder {
		protected TextView name;
		protected TextView message;
		protected ImageView image;
		protected RoundedButton acceptButton, rejectButton;
	}
	Chat chat;
	Api api;

	public VkFriendsRequestsAdapter(Activity context, List<User> list, boolean out_requests) {
		super(context, R.layout.vk_friend_req_list_item, list);
		this.activity = context;
		this.list = list;
		is_out = out_requests;
		this.original = new ArrayList<User>(list);
		if (chat != null) this.chat = chat;
		alphaIndexer = new HashMap<String, Integer>();
		int size = list.size();

		// Without an access token, api stays null. The tasks' calls then throw, the exception is
		// caught, and the connection-error toast is shown.
		if (Account.access_token != null) api = new Api(Account.access_token, Const.API_ID);

		for (int x = 0; x < size; x++) {
			User s = list.get(x);

			// Each first_name must be non-empty, or substring throws.
			String ch = s.first_name.substring(0, 1);
			ch = ch.toUpperCase();

			// Only the first position of each letter is kept. For Anna, Alex and Boris,
			// A maps to 0 and B maps to 2.
			if (!alphaIndexer.containsKey(ch)) alphaIndexer.put(ch, x);
		}

		Set<String> sectionLetters = alphaIndexer.keySet();
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
		// Sorting makes section i the i-th letter in alphabetical order: for Anna, Alex and Boris,
		// sections is [A, B].
		Collections.sort(sectionList);
		sections = new String[sectionList.size()];
		sectionList.toArray(sections);
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		tf = Typeface.createFromAsset(activity.getAssets(), "fonts/ROBOTO-LIGHT.TTF");

	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		View rowView = view;
		// Rows are inflated once and their child views cached in the tag. The outgoing setup
		// happens only here, which still holds for recycled rows because is_out is fixed for the
		// adapter.
		if (rowView == null) {

			rowView = activity.getLayoutInflater().inflate(R.layout.vk_friend_req_list_item, null, false);
			rowView.setMinimumHeight(55);

			holder = new ViewHolder();
			holder.name = (TextView) rowView.findViewById(R.id.vkFriendsName);
			holder.message = (TextView) rowView.findViewById(R.id.vkFriendsNote);
			holder.image = (ImageView) rowView.findViewById(R.id.vkprofileimage);
			holder.acceptButton = (RoundedButton) rowView.findViewById(R.id.vkFriendsAcceptButton);
			holder.rejectButton = (RoundedButton) rowView.findViewById(R.id.vkFriendsRejectButton);
			holder.rejectButton.setTransparent(true);
			holder.acceptButton.setFocusable(false);
			holder.rejectButton.setFocusable(false);

			if (is_out) {
				holder.acceptButton.setVisibility(View.GONE);
				holder.rejectButton.setText(activity.getString(R.string.cancelrequest));
			}
			rowView.setTag(holder);
		} else {

			holder = (ViewHolder) rowView.getTag();
		}
		final User usr = list.get(position);

		nameFormat = 1L;
		// message must be non-null; an empty one hides the message view.
		if (usr.message.length() > 0) {
			holder.message.setText(usr.message);
			holder.message.setVisibility(View.VISIBLE);
		} else {
			holder.message.setVisibility(View.GONE);
		}

		if (nameFormat == 1L) {
			holder.name.setText(usr.first_name + " " + usr.last_name);
		} else {
			holder.name.setText(usr.last_name + " " + usr.first_name);
		}

		// Display options come from Lounge, chosen by Prefs.appearanceRoundAvatars.
		imageLoader.displayImage(usr.photo_100, holder.image, Prefs.appearanceRoundAvatars ? Lounge.roundedOptions
		        : Lounge.fadeOptions);

		// Listeners are set on every bind so that a recycled row acts on its current user.
		holder.rejectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				userToManipulate = usr;
				new Reject().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			}
		});

		holder.acceptButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				userToManipulate = usr;
				new Accept().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			}
		});

		return rowView;
	}

	@Override
	public int getPositionForSection(int section) {

		// section must be a valid index into sections, and the stored Integer is the first row for
		// that letter.
		return alphaIndexer.get(sections[section]);
	}

	@Override
	public int getSectionForPosition(int arg0) {

		return 1;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	@Override
	public Filter getFilter() {
		// One filter is created lazily and then reused.
		if (filter == null) {
			filter = new FriendsFilter();
		}
		return filter;
	}

	class Reject extends AsyncTask<Void, Void, Void> {
		final User user = userToManipulate;
		boolean success = true;
		long suc;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Outgoing requests disappear from the list before the call is made.
			if (is_out == true) {
				list.remove(user);
				notifyDataSetChanged();
			}

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// deleteFriend's result is kept in suc for onPostExecute, and any exception marks
				// the task failed.
				suc = api.deleteFriend(user.uid);
			} catch (Exception e) {

				success = false;
				helper.WriteError("ne mogu poluchit " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (success == true) {
					// Only a result of 2 on an incoming request removes the user from
					// Account.vkRequestsFriends and lowers the friend count. A failure shows the
					// connection toast.
					if (suc == 2 && is_out == false) {
						Account.vkRequestsFriends.remove(user);
						Account.friendsCount--;
						notifyDataSetChanged();
					}
				} else {
					Toast.makeText(activity, R.string.checkyourconnection, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {

			}

		}
	}

	class Accept extends AsyncTask<Void, Void, Void> {
		final User user = userToManipulate;
		boolean success = true;
		long suc;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The accept is shown as done and the row removed before the request is sent.
			Toast.makeText(activity, R.string.requestacceptedok, Toast.LENGTH_SHORT).show();
			list.remove(user);
			notifyDataSetChanged();

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				suc = api.addFriend(user.uid, null, null, null);
			} catch (Exception e) {

				success = false;
				helper.WriteError("ne mogu poluchit " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (success == true) {
					// A result of 2 removes the user from the shared request list and lowers the
					// count. A failure only shows the connection toast.
					if (suc == 2) {
						Account.vkRequestsFriends.remove(user);
						Account.friendsCount--;
					}
				} else {
					Toast.makeText(activity, R.string.checkyourconnection, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {

			}

		}
	}

	private class FriendsFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// Runs off the UI thread. Matching is a case-insensitive substring test on first or
			// last name, so "an" keeps Anna and Ivan but not Boris.
			CharSequence searched = constraint == null ? null : constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();

			if (searched != null && searched.toString().length() > 0) {
				List<User> founded = new ArrayList<User>();
				for (User t : original) {
					if ((t.first_name.toLowerCase().contains(searched))
					        || (t.last_name.toLowerCase().contains(searched))) {
						founded.add(t);
					}


				}
				result.values = founded;
				result.count = founded.size();
			} else {
				result.values = original;
				result.count = original.size();
			}

			return result;
		}

		@Override
		protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
			// Runs on the UI thread. Clearing and re-adding also rewrites list, the object shared
			// with ArrayAdapter.
			VkFriendsRequestsAdapter.this.clear();
			for (Object o : (List<User>) filterResults.values) {
				VkFriendsRequestsAdapter.this.add((User) o);
			}
			notifyDataSetChanged();
		}
	}

}
