/*
 * Binds Video rows to list views with one of three layouts, chosen from each row's listItemType: a
 * video card, a divider with a more button, or an album card. The constructor copies the rows into
 * filteredVideos for VideoFilter, maps titles to positions for section indexing, and loads the
 * typeface and inflater once. getView inflates a layout and fills a VideoViewHolder only when no
 * recycled view is given, then binds fields by the same type. The inflate and bind branches must
 * therefore stay in step.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.perm.kate.api.Video;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Adapter over a mixed list of video, divider and album rows, with section indexing by title and a
 * substring filter on title.
 */
public class VideoListAdapter extends ArrayAdapter<Video> implements Filterable, SectionIndexer {

	/**
	 * This is the same list object handed to the ArrayAdapter superclass. The clear and add calls
	 * made by VideoFilter change what getView and getItemViewType read here, and they also change
	 * the caller's list.
	 */
	private final List<Video> videos;
	/**
	 * Copy taken once in the constructor. VideoFilter searches it in both of its branches, so it
	 * keeps the full row set after the displayed list has been narrowed.
	 */
	public List<Video> filteredVideos;
    private com.perm.kate.api.Api apiClient;

    private Activity activity;
	public int selectedPosition=0;
	public boolean selectionMode=false;
	HashMap<String, Integer> sectionIndex;
	Typeface typeface;
	String[] sectionTitles;
	public com.nostra13.universalimageloader.core.ImageLoader imageLoader=com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	VideoFilter filter;
	LayoutInflater inflater;

public VideoListAdapter(Activity activity, List<Video> videos) {
		// The layout id given to the superclass is not what shows on screen, because getView is
		// overridden and inflates its own layout for each row type.
		super(activity, R.layout.vk_video_card, videos);
		this.activity=activity;
		this.videos = videos;
		filteredVideos=new ArrayList<>(videos);
		sectionIndex=new HashMap<String,Integer>();
		// Maps each title value to its row position. For duplicate values the later position
		// overwrites the earlier one.
		for(int i=0;i<videos.size();i++){
			Video video=videos.get(i);
			sectionIndex.put(video.title, i);
		}
		// Section titles are the distinct title values in natural string order, so section k jumps to
		// the row stored for sectionTitles[k].
		Set<String> sectionLetters = sectionIndex.keySet();
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
		Collections.sort(sectionList);
		sectionTitles= new String[sectionList.size()];
		sectionList.toArray(sectionTitles);
		typeface= Typeface.createFromAsset(activity.getAssets(), "fonts/ROBOTO-MEDIUM.ttf");
        apiClient=new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
		inflater = activity.getLayoutInflater();
	}

	public Filter getFilter() {
		if (filter == null)
			filter = new VideoFilter(this);
		return filter;
	}
	@Override 
	public int getViewTypeCount() { 
		// Must cover the three values getItemViewType returns, 0, 1 and 2. The ListView then hands
		// getView a convertView only from rows of the same type.
		return 3; 
	}
	/**
	 * listItemType equal to "divider" gives 1, "album" gives 2, anything else 0. A position past the list end
	 * logs and falls back to 0.
	 */
	public int getItemViewType(int position) {
        int type=0;
        try {
            Video video = videos.get(position);
            if (video.listItemType.equals("divider"))
                type = 1;
            else if (video.listItemType.equals("album"))
                type = 2;
        }
        catch (IndexOutOfBoundsException e){
            helper.WriteDebug("Index out of bounds");
        }
        return type;
    };

	/**
	 * Returns the last row stored for that section's title. Positions come from the constructor's
	 * list order and are not rebuilt after filtering. A section index outside sectionTitles
	 * throws.
	 */
	public int getPositionForSection(int section) {
		return sectionIndex.get(sectionTitles[section]);
	}

	public int getSectionForPosition(int arg0) {
		return 1;
	}

	public Object[] getSections() {
		return sectionTitles;
	}

	public View getView(final int position, final View convertView, ViewGroup parent) {
        // The type is taken once and used for both the inflate switch and the bind switch, so a
        // new view and its binding use the same layout.
        int type=getItemViewType(position);
        View view = convertView;
        VideoViewHolder holder;
        // A recycled view already carries its holder in the tag, set at the end of the inflate
        // branch.
        if (view == null) {
			holder=new VideoViewHolder();
			switch (type){
				case 0: {
					view = inflater.inflate(R.layout.video_list_item, null, false);
					holder.title = (TextView) view.findViewById(R.id.videoCardTitle);
					holder.title.setTypeface(typeface);
					holder.note = (TextView) view.findViewById(R.id.videoCardNote);
					holder.artwork = (ImageView) view.findViewById(R.id.videoCardImageView);
					holder.viewsIcon = (ImageView) view.findViewById(R.id.eye);
					holder.commentsIcon = (ImageView) view.findViewById(R.id.comment);
					holder.privateMark=(ImageView)view.findViewById(R.id.secure);
					holder.viewsCount = (TextView) view.findViewById(R.id.viewsCounter);
					holder.commentsCount = (TextView) view.findViewById(R.id.commentCounter);
					holder.date = (TextView) view.findViewById(R.id.date);
				}
				break;
				case 1: {
					view = inflater.inflate(R.layout.divider_view, null, false);
					holder.title = (TextView) view.findViewById(R.id.title);
					holder.title.setTypeface(typeface);
					holder.moreButton= (TextView) view.findViewById(R.id.more);
					// The more button's background is tinted with the theme accent colour using
					// MULTIPLY, and only when the divider view is first inflated.
					holder.moreButton.getBackground().setColorFilter(Lounge.mTheme.mAccentColor, PorterDuff.Mode.MULTIPLY);
				}
				break;
				case 2: {
					// Album rows reuse the video card layout but hide the note and date. They look
					// up only the fields the album binding sets, so the icon, private mark and
					// comment count fields in their holder stay null.
					view = inflater.inflate(R.layout.video_list_item, null, false);
					holder.title = (TextView) view.findViewById(R.id.videoCardTitle);
					holder.artwork = (ImageView) view.findViewById(R.id.videoCardImageView);
					holder.title.setTypeface(typeface);
					holder.note = (TextView) view.findViewById(R.id.videoCardNote);
					holder.note.setVisibility(View.GONE);
					holder.date = (TextView) view.findViewById(R.id.date);
					holder.date.setVisibility(View.GONE);
					holder.viewsCount= (TextView) view.findViewById(R.id.viewsCounter);
				}
				break;
			}
			view.setTag(holder);
		}
		else
			holder=(VideoViewHolder)view.getTag();
		// Reads from the backing list, which VideoFilter refills, so positions line up with the
		// rows currently shown.
		final Video video = videos.get(position);
		switch (type){
			case 0: {
				holder.title.setText(video.title);
				Time d = new Time(video.duration);
				holder.note.setText(helper.getMediaTime(video.duration));
				// Starts a new image load only when the view's tag differs from image_big, so rebinding a
				// row that shows the same image_big does not reload it.
				if (holder.artwork.getTag()==null || !holder.artwork.getTag().equals(video.image_big)) {
					holder.artwork.setImageResource(activity.getResources().getColor(R.color.transparent));
					imageLoader.displayImage(video.image_big, holder.artwork, Lounge.defaultOptions);
					holder.artwork.setTag(video.image_big);
				}
				holder.date.setText(helper.getDate(Lounge.context, video.date, false));
				holder.commentsCount.setText(String.valueOf(video.commentsCount));
				holder.viewsCount.setText(String.format(activity.getString(R.string.views_counter), String.valueOf(video.viewsCount)));
				// When commentsCount is above zero the comments phrase is appended after the views phrase,
				// separated by ", ".
				if (video.commentsCount > 0)
					holder.viewsCount.setText(holder.viewsCount.getText().toString() + ", " + String.format(activity.getString(R.string.comments_counter), String.valueOf(video.commentsCount)));
				// Both branches set the visibility, so a recycled view does not keep the private
				// mark of the row it showed before.
				if (video.view_privacy == Const.ONLY_ME)
					holder.privateMark.setVisibility(View.VISIBLE);
				else
					holder.privateMark.setVisibility(View.GONE);
			}
			break;
			case 1: {
				holder.title.setText(video.title);
				// The more button appears only when viewsCount is above zero.
				if (video.viewsCount>0)
					holder.moreButton.setVisibility(View.VISIBLE);
				else
					holder.moreButton.setVisibility(View.GONE);
			}
			break;
			case 2: {
				holder.title.setText(video.title);
				// Album rows put viewsCount into the videos_count string instead of a views
				// string.
				holder.viewsCount.setText(String.format(activity.getString(R.string.videos_count), String.valueOf(video.viewsCount)));
                if (holder.artwork.getTag()==null || !holder.artwork.getTag().equals(video.image_big)) {
                    holder.artwork.setImageResource(activity.getResources().getColor(R.color.transparent));
                    imageLoader.displayImage(video.image_big, holder.artwork, Lounge.defaultOptions);
                    holder.artwork.setTag(video.image_big);
                }
			}
			break;
		}
		return view;
	}
}
