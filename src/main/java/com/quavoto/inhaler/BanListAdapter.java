/*
 * Shows the users banned from one group in a list, each row with name, ban details, an optional
 * admin comment, an avatar and an unban button. The adapter keeps two lists: list is the same list
 * handed to ArrayAdapter and holds what is shown, while original is a copy taken at construction
 * that filtering reads from. FriendsFilter rebuilds list from original, and a confirmed unban runs
 * UnbanUser in the background, which calls the group API and on success drops the user from both
 * lists. The alphabet section index is built once from the initial list and is not rebuilt after
 * filtering or unbanning.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Api;
import com.perm.kate.api.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class BanListAdapter extends ArrayAdapter<User> implements Filterable, SectionIndexer {

	private LayoutInflater inflater=null;
	MemoryCache memoryCache=new MemoryCache();
	private long nameFormat = 1; // 1 - NAME, 2 - SURNAME
	// Create ImageLoader instance
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private Activity activity;
	/** The list. */
	private final List<User> list;
	/**
	 * Snapshot of the full ban list; every filter pass starts from it, and a successful unban
	 * removes the user from it as well.
	 */
	public List<User> original;
	/** The filter. */
	FriendsFilter filter;
	Api api;
	long mGroupId;
	Typeface tf;
	/** Index **/
	HashMap<String, Integer> alphaIndexer;
	/** letters **/
	String[] sections;
	/**
	 * Localized labels read once in the constructor so that getView and the click handlers do not
	 * look them up for each row.
	 */
	String
	REASON_OTHER,
	REASON_SPAM,
	REASON_VERBAL,
	REASON_STRONG,
	REASON_IRR,
	UNBAN,
	UNBAN_CONFIRM,
	ADMIN_COMMENT;

	public BanListAdapter(final Activity context, final List<User> list, long groupId) {
		super(context, R.layout.list_item_vk_contacts, list);
		this.activity = context;
		this.list = list;
		this.original = new ArrayList<User>(list);
		this.mGroupId = groupId;
		alphaIndexer = new HashMap<String, Integer>();
		// Get the size of array
		int size = list.size();

		// When there is no access token, api stays null; an unban attempt then throws inside
		// UnbanUser's try block and is treated as unsuccessful.
		if (Account.access_token != null) {
			api = new Api(Account.access_token, Const.API_ID);
		}

		// Maps each uppercase first letter to a row index. Later rows overwrite earlier ones, so a
		// letter points at the last user with that initial: for Anna, Alex, Boris at positions 0,
		// 1, 2 the map is A to 1 and B to 2.
		for (int x = 0; x < size; x++) {
			User s = list.get(x);

			// Get the first letter of the name
			String ch = s.first_name.substring(0, 1);
			// Convert to upper
			ch = ch.toUpperCase();
			// Put the first letter into the indexer
			alphaIndexer.put(ch, x);
		}

		Set<String> sectionLetters = alphaIndexer.keySet();
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

		// Sort the sectionList
		Collections.sort(sectionList);

		// The sorted letters become the sections array; for the example above it is A, B, so
		// section 0 is A.
		this.sections = new String[sectionList.size()];
		sectionList.toArray(sections);

		this.inflater = (LayoutInflater)activity.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		REASON_OTHER = activity.getResources().getString(R.string.other);
		REASON_SPAM = activity.getResources().getString(R.string.spam);
		REASON_VERBAL = activity.getResources().getString(R.string.verbal_abuse);
		REASON_STRONG = activity.getResources().getString(R.string.strong_language);
		REASON_IRR = activity.getResources().getString(R.string.irrelevant_messages);
		UNBAN = activity.getResources().getString(R.string.unban_now);
		UNBAN_CONFIRM = activity.getResources().getString(R.string.unban_confirm);
		ADMIN_COMMENT = activity.getResources().getString(R.string.admin_comment);
	}

	android.support.v4.app.Fragment fragment;

	public void setFragment(android.support.v4.app.Fragment fragment) {
		this.fragment = fragment;
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		if (convertView == null) {
			// A row is inflated only when there is no view to recycle; the holder stored in the
			// tag lets recycled rows skip findViewById.
			view = inflater.inflate(R.layout.ban_list_item, null, false);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.name = ((TextView) view.findViewById(R.id.vkFriendsName));
			viewHolder.note = ((TextView) view.findViewById(R.id.vkFriendsNote));
			viewHolder.comment = ((TextView) view.findViewById(R.id.vkFriendsComment));
			viewHolder.image = (ImageView) view.findViewById(R.id.vkprofileimage);
			viewHolder.button = (Button) view.findViewById(R.id.unbanButton);
			// A focusable button inside a list row takes focus from the row, so focus is turned
			// off to keep list item clicks working.
			viewHolder.button.setFocusable(false);

			view.setTag(viewHolder);
		} else {
			view = convertView;
		}

		final ViewHolder holder = (ViewHolder) view.getTag();
		// Reads from list, not original, so the position matches the filtered contents currently
		// shown.
		final User usr = list.get(position);

		//Set name
		//manual name format
		nameFormat = 1;

		if (nameFormat == 1) {
			holder.name.setText(usr.first_name + " "+ usr.last_name);
		}

		if (nameFormat != 1) {
			holder.name.setText(usr.last_name + " "+ usr.first_name);
		}

		String reason = "";
		// A ban_reason outside the five Banner codes leaves reason as the empty string in the info
		// text.
		switch (usr.ban_reason) {
			case Banner.REASON_OTHER:
				reason = REASON_OTHER;
				break;
			case Banner.REASON_SPAM:
				reason = REASON_SPAM;
				break;
			case Banner.REASON_VERBAL_ABUSE:
				reason = REASON_VERBAL;
				break;
			case Banner.REASON_STRONG_LANGUAGE:
				reason = REASON_STRONG;
				break;
			case Banner.REASON_IRR_MESSAGES:
				reason = REASON_IRR;
				break;
		}

		// When ban_date is 0, the second slot shows the forever string instead of a formatted
		// date; the end date is always formatted.
		String info = String.format(activity.getResources().getString(R.string.ban_info),
				usr.ban_admin_name,
				(usr.ban_date == 0) ? activity.getString(R.string.forever) : helper.getDate(activity, usr.ban_date, true),
				helper.getDate(activity, usr.ban_end_date, true),
				reason);
		holder.note.setText(info);
		// Recycled views keep the visibility of their previous row, so both branches set it
		// explicitly.
		if (usr.ban_comment.length() > 0) {
			holder.comment.setVisibility(View.VISIBLE);
			holder.comment.setText(ADMIN_COMMENT + usr.ban_comment);
		}
		else {
			holder.comment.setVisibility(View.GONE);
		}

// Button action
		holder.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
				dialog.setTitle(UNBAN);
				dialog.setMessage(UNBAN_CONFIRM);
				dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The user id and the row position are captured now; the position indexes
						// the currently shown list, and UnbanUser later removes that index.
						new UnbanUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, usr.uid, position);
					}
				});
				dialog.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialog.show();
			}
		});

		//load image
		imageLoader.displayImage(usr.photo_100, holder.image, Lounge.fadeOptions);
		return view;
	}

	/* (non-Javadoc)
	 * @see android.widget.SectionIndexer#getPositionForSection(int)
	 */
	@Override
	public int getPositionForSection(int section) {
		// Returns the row index stored for the section's letter; a section number outside the
		// sections array throws.
		return alphaIndexer.get(sections[section]);
	}

	/* (non-Javadoc)
	 * @see android.widget.SectionIndexer#getSectionForPosition(int)
	 */
	@Override
	public int getSectionForPosition(int position) {
		return 1;
	}

	/* (non-Javadoc)
	 * @see android.widget.SectionIndexer#getSections()
	 */
	@Override
	public Object[] getSections() {
		return this.sections;
	}

	/* (non-Javadoc)
	 * @see android.widget.Filterable#getFilter()
	 */
	@Override
	public Filter getFilter() {
		// A single filter is created on first request and reused afterwards.
		if (this.filter == null) {
			this.filter = new FriendsFilter();
		}
		return this.filter;
	}

	/**
	 * The Class FriendsFilter.
	 */
	private class FriendsFilter extends Filter {

		/* (non-Javadoc)
		 * @see android.widget.Filter#performFiltering(java.lang.CharSequence)
		 */
		@Override
		protected FilterResults performFiltering(final CharSequence constraint) {

			// Matching is a lowercase substring test on first or last name.
			final String str = constraint == null ? null : constraint.toString().toLowerCase();

			final FilterResults result = new FilterResults();

			// Null or empty text restores the full original list. Otherwise a user matches when
			// the lowercased first or last name contains the lowercased text, so "an" matches both
			// Anna and Ivan.
			if (str != null && str.toString().length() > 0) {
				final List<User> founded = new ArrayList<User>();
				for (final User t : original) {
					if (t.first_name.toLowerCase().contains(str) || t.last_name.toLowerCase().contains(str)) {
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

		/* (non-Javadoc)
		 * @see android.widget.Filter#publishResults(java.lang.CharSequence, android.widget.Filter.FilterResults)
		 */
		@Override
		protected void publishResults(final CharSequence charSequence, final FilterResults filterResults) {
			// ArrayAdapter's clear and add change list itself, so getView and UnbanUser see the
			// filtered result.
			clear();
			for (final User o : (List<User>) filterResults.values) {
				add(o);
			}
			notifyDataSetChanged();
		}

	}

	/**
	 * Runs the unban call off the main thread behind a spinner dialog; its parameters are the user
	 * id as a Long and the row position as an Integer, in that order.
	 */
	class UnbanUser extends AsyncTask<Object, Void, Void> {
		long uid;
		int position;
		ProgressDialog dialog;
		boolean success = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// show progress dialog
			dialog = new ProgressDialog(activity);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(activity.getString(R.string.plasewait));
			dialog.show();

		}

		@Override
		protected Void doInBackground(Object... params) {
			// These casts expect exactly the types passed by the click handler; anything else
			// throws here, outside the try block.
			uid = (Long) params[0];
			position = (Integer) params[1];

			try {
				success = api.unbanUser(mGroupId, uid);
			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't send friend request. " + e.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				dialog.cancel();
				// The row is removed only when the unban succeeded.
				if (success) {
					// list.remove(int) returns the removed User, which original.remove(Object)
					// then drops by equality, keeping both lists in step.
					original.remove(list.remove(position));
					notifyDataSetChanged();
				}
			} catch (Exception e) {
				helper.WriteError("Can't remove unbanned user. " + e.getMessage());
			}
		}
	}

	/**
	 * The Class ViewHolder.
	 */
	static class ViewHolder {

		/** The text. */
		protected TextView name, note, comment;
		protected Button button;
		protected ImageView image;
	}
}
