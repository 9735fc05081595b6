/*
 * Binds video items to card rows showing title, duration, thumbnail, view and comment counts and a
 * lock icon for private videos, and supports text filtering plus a title-based section index. The
 * adapter's backing list is the one passed to the constructor, while original keeps a separate
 * copy that the filter searches. updateAdapter and publishResults both replace the visible items
 * and then rebuild the index, so the sections match what is shown.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Api;
import com.perm.kate.api.Video;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class VkVideosAdapter extends ArrayAdapter<Video> implements Filterable, SectionIndexer {
	/**
	 * The same list given to ArrayAdapter, so clear and add on the adapter change it, and getView
	 * and indexSections read the currently visible items from it.
	 */
	private final List<Video> list;
	private Activity activity;
	HashMap<String, Integer> alphaIndexer;
	String[] sections;
	/**
	 * This adapter's own full list. The filter always reads from it.
	 */
	public List<Video> original;
	VideosFilter filter;
	Animation top_to_down_anim;
	public int lastposition=0;
	public boolean allowAnimate =false;
	public VkVideosAdapter(Activity context, List<Video>vcs) {
		super(context, R.layout.vk_video_card,vcs);
		this.activity = context;
		this.list =vcs;
		original=new ArrayList<Video>(list);

		indexSections();
		api=new Api(Account.access_token, Const.API_ID);
	}
	public void updateAdapter(ArrayList<Video>videos){
		this.clear();
		// A new list, so a filter pass still running on its worker thread keeps reading the old one.
		original = new ArrayList<Video>(videos);
		this.addAll(videos);
		indexSections();
	}

	/**
	 * Maps each title to its position in the visible list; duplicate titles keep the last
	 * position, so two videos titled A at 0 and 3 map A to 3. sections holds the distinct titles,
	 * sorted, for the fast-scroll index.
	 */
	private void indexSections() {
		HashMap<String, Integer> indexer = new HashMap<String, Integer>();
		for (int x = 0; x < list.size(); x++) indexer.put(list.get(x).title, x);
		ArrayList<String> sectionList = new ArrayList<String>(indexer.keySet());
		Collections.sort(sectionList);
		alphaIndexer = indexer;
		sections = sectionList.toArray(new String[sectionList.size()]);
	}

	public ImageLoader imageLoader=ImageLoader.getInstance();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder viewHolder= null;
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.vk_video_card, null, false);
			
			rowView.setMinimumHeight(55);
			viewHolder = new ViewHolder();
			viewHolder.title=(TextView) rowView.findViewById(R.id.videoCardTitle);
			viewHolder.duration=(TextView) rowView.findViewById(R.id.videoCardNote);
			viewHolder.image=(ImageView) rowView.findViewById(R.id.videoCardImageView);
			viewHolder.eye=(ImageView) rowView.findViewById(R.id.eye);
			viewHolder.comm=(ImageView) rowView.findViewById(R.id.comment);
			viewHolder.secure=(ImageView) rowView.findViewById(R.id.secure);
			viewHolder.viewsCounter=(TextView) rowView.findViewById(R.id.viewsCounter);
			viewHolder.commCounter=(TextView) rowView.findViewById(R.id.commentCounter);
			rowView.setTag(viewHolder);
		} else viewHolder = (ViewHolder) rowView.getTag();
		viewHolder.image.setImageResource(activity.getResources().getColor(R.color.transparent));

		Video video = list.get(position);
		viewHolder.title.setText(video.title);

		Time time=new Time(video.duration);
		viewHolder.duration.setText(helper.getMediaTime(video.duration));
		imageLoader.displayImage(video.image_big,viewHolder.image,Lounge.fadeOptions);

		viewHolder.commCounter.setText(String.valueOf(video.commentsCount));
		viewHolder.viewsCounter.setText(String.valueOf(video.viewsCount));
		// Only videos visible to the owner alone show the lock icon; the visibility is set both
		// ways because rows are recycled.
		if (video.view_privacy==Const.ONLY_ME) viewHolder.secure.setVisibility(View.VISIBLE);
		else viewHolder.secure.setVisibility(View.GONE);

		return rowView;

	}
	/**
	 * section indexes into the sorted titles, and the map then gives the row holding that title.
	 */
	public int getPositionForSection(int section) {
		return alphaIndexer.get(sections[section]);
	}

	public int getSectionForPosition(int position) {

		return 1;

	}

	public Object[] getSections() {

		return sections;

	}
	@Override
	public Filter getFilter() {
		// Created once and reused, so repeated filter calls share one Filter.
		if (filter==null)
			filter=new VideosFilter();
		return filter;
	}
	private Api api;



	static class ViewHolder {

		protected TextView title;
		protected TextView duration;
		protected ImageView image, eye, comm, secure;
		protected TextView viewsCounter;
		protected TextView commCounter;

    }

	private class VideosFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Matching is a case-insensitive substring test on the title, so "cat" matches "My Cat
			// Video".
			if (constraint != null) constraint = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			if (constraint != null && constraint.toString().length() > 0) {
				List<Video> founded = new ArrayList<Video>();
				for(Video t: original) {
					if (t.title.toLowerCase().contains(constraint)) {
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

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread: the visible list is emptied, refilled with the results and
			// reindexed before the change is announced.
			VkVideosAdapter.this.clear();
			
			for(Video ptm : (List<Video>) results.values) {
				VkVideosAdapter.this.add(ptm);
			}
			indexSections();
			notifyDataSetChanged();
		}
		

	}

}
