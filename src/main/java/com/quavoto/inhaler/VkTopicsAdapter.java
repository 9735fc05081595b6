/*
 * Lists group discussion topics with title search and alphabet fast-scroll sections. The
 * constructor keeps a full copy of the topics in original and builds one section per distinct
 * uppercase first letter of the titles. getView binds each topic's title, post count, author,
 * date, avatar and pin through a recycled ViewHolder. The filter searches original and then
 * replaces the adapter's contents through clear and add. ArrayAdapter edits the list it was given,
 * which is also the list field, so getView and getPositionForSection see the filtered topics while
 * the sections stay as built.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Api;
import com.perm.kate.api.GroupTopic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class VkTopicsAdapter extends ArrayAdapter<GroupTopic> implements
		Filterable, SectionIndexer {
	private Activity activity;

	private final List<GroupTopic> list;

	private LayoutInflater inflater = null;

	public ImageLoader imageLoader;

	HashMap<String, Integer> alphaIndexer;
	String[] sections;
	public List<GroupTopic> original;
	Api api;
	private long nameFormat = 1;

	public VkTopicsAdapter(Activity context, List<GroupTopic> list) {
		super(context, R.layout.vk_topic_listitem, list);
		this.activity = context;
		this.list = list;

		// A separate copy is needed because filtering clears the adapter's own list; without it,
		// one search would lose all other topics.
		original = new ArrayList<GroupTopic>(list);
		imageLoader = ImageLoader.getInstance();

		alphaIndexer = new HashMap<String, Integer>();
		int size = list.size();
		if (Account.access_token != null)
			api = new Api(Account.access_token, Const.API_ID);
		for (int x = 0; x < size; x++) {
			GroupTopic s = list.get(x);
			// Every title must be non-empty, or substring throws. The first topic with each letter
			// is kept, so titles "Apple", "Avocado", "Bear" give A to 0 and B to 2.
			String ch = s.title.substring(0, 1);
			ch = ch.toUpperCase();
			if (!alphaIndexer.containsKey(ch))
				alphaIndexer.put(ch, x);
		}

		Set<String> sectionLetters = alphaIndexer.keySet();

		// create a list from the set to sort
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

		// The sorted letters become the section array, so "Bear" and "apple" give sections A then
		// B.
		Collections.sort(sectionList);

		sections = new String[sectionList.size()];

		sectionList.toArray(sections);

		// getView uses the activity's inflater instead.
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public View getView(int position, View view, ViewGroup parent) {
		View vi = view;
		ViewHolder holder;
		// A null view means there is no recycled row, so the layout is inflated and its child
		// views are looked up once and stored in the tag.
		if (view == null) {
			vi = activity.getLayoutInflater().inflate(
					R.layout.vk_topic_listitem, null, false);
			vi.setMinimumHeight(55);

			holder = new ViewHolder();

			holder.title = (TextView) vi.findViewById(R.id.topicTitle);
			holder.message = (TextView) vi.findViewById(R.id.topicUserMessage);
			holder.name = (TextView) vi.findViewById(R.id.topicUserName);
			holder.date = (TextView) vi.findViewById(R.id.topicUpdatedTime);
			holder.note = (TextView) vi.findViewById(R.id.topicNote);

			holder.image = (ImageView) vi.findViewById(R.id.topicAvatar);
			holder.pin = (ImageView) vi.findViewById(R.id.topicPin);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();

		}

		GroupTopic topic = list.get(position);
		nameFormat = 1;

		holder.title.setText(topic.title);
		// The note reads as the comment count followed by the posts string, with the closed string
		// added when is_closed is 1.
		holder.note.setText(topic.comments + " "
				+ activity.getResources().getString(R.string.posts));
		if (topic.is_closed == 1)
			holder.note.setText(holder.note.getText().toString()
					+ ", "
					+ activity.getResources().getString(R.string.topicIsClosed));
		holder.message.setText(Api.unescape(topic.message));

		String name = topic.user_first_name + " " + topic.user_last_name;

		// The check comes after the concatenation, so a topic with a missing name part shows the
		// administrator label instead of text containing "null".
		if (topic.user_first_name == null || topic.user_last_name == null)
			name = activity.getString(R.string.administrator);

		holder.name.setText(name);
		holder.date.setText(helper.getDate(activity, topic.updated, true));

		// Recycled rows with no photo get the default thumbnail.
		if (topic.user_photo != null)
			imageLoader.displayImage(topic.user_photo, holder.image);
		else
			holder.image.setImageResource(R.drawable.user_thumb);

		if (topic.is_fixed == 1)
			holder.pin.setVisibility(View.VISIBLE);
		else
			holder.pin.setVisibility(View.GONE);

		return vi;
	}

	private class FriendsFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Matching is case-insensitive on titles: "app" keeps "Apple" and "Snapshot".
			CharSequence sequence = constraint == null ? null : constraint.toString().toLowerCase();

			FilterResults result = new FilterResults();
			if (sequence != null && sequence.toString().length() > 0) {
				List<GroupTopic> founded = new ArrayList<GroupTopic>();
				for (GroupTopic t : original) {
					if (t.title.toLowerCase().contains(sequence))
						founded.add(t);

				}
				result.values = founded;
				result.count = founded.size();
			} else {
				// A null or empty query restores every topic from original.
				result.values = original;
				result.count = original.size();
			}

			return result;

		}

		@Override
		protected void publishResults(CharSequence charSequence,
				FilterResults filterResults) {
			// The filter results replace what the adapter shows, and the list field changes with
			// them.
			clear();
			for (GroupTopic o : (List<GroupTopic>) filterResults.values) {
				add(o);
			}
			notifyDataSetChanged();
		}

	}

	@Override
	public int getPositionForSection(int position) {
		// Returns the position of the first topic in the current list starting with that letter.
		for (int i = 0; i < list.size(); i++) {
			// Returns the first index in the current, possibly filtered, list whose title starts
			// with the section's letter, or 0 when none does.
			if (list.get(i).title.substring(0, 1).toUpperCase().equals(sections[position]))
				return i;
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 1;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	static class ViewHolder {
		protected TextView date;
		protected TextView title;
		protected TextView note;
		protected TextView name;
		protected TextView message;
		protected ImageView image;
		protected ImageView pin;
	}

	MemoryCache memoryCache = new MemoryCache();

	@Override
	public Filter getFilter() {
		// One filter is created on first use and reused afterwards.
		if (filter == null)
			filter = new FriendsFilter();

		return filter;
	}

	FriendsFilter filter;
}
