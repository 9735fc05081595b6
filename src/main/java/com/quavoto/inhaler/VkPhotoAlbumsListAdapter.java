/*
 * Binds Album entries to rows showing the title, photo count, cover and a lock icon for albums
 * whose privacy is not Const.ALL_USERS. In pick mode, a row also shows how many photos are
 * selected in that album. The constructor copies the albums into the static original, which the
 * filter searches by title. Publishing results rewrites the live list and rebuilds the title
 * index. Because original is static, building another instance replaces the set that every
 * instance filters.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Album;
import com.perm.kate.api.Api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class VkPhotoAlbumsListAdapter extends ArrayAdapter<Album> implements Filterable, SectionIndexer {

	private Activity activity;
	private final List<Album> list;
	/**
	 * Static and replaced by each constructor call.
	 */
	public static List<Album> original;	
	HashMap<String, Integer> alphaIndexer;
	String[] sections;
	VideosFilter filter;	
	Animation top_to_down_anim;
	public int lastposition=0;
	public ImageLoader imageLoader=ImageLoader.getInstance();
	private Api api;
	public boolean allowAnimate = false;
	VkPhotoAlbumsListFragment fragment;

	public VkPhotoAlbumsListAdapter(Activity context,  List<Album> albums, VkPhotoAlbumsListFragment listFragment) {
		super(context, R.layout.vk_video_card, albums);	
		activity = context;
		list = albums;	
		fragment = listFragment;
		original = new ArrayList<Album>(list);
		indexSections();
		api = new Api(Account.access_token, Const.API_ID);
	}

	static class ViewHolder{
		protected TextView title;
		protected TextView count;
		protected TextView selectionCounter;
		protected ImageView image;
		protected ImageView secure;		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		View  view = convertView;
		// Reloaded into top_to_down_anim on every bind, and getView itself never starts it.
		top_to_down_anim=AnimationUtils.loadAnimation(activity, R.anim.top_to_down);			
		if(view==null){
			LayoutInflater inflator = activity.getLayoutInflater();
			// The layout is chosen only on inflation, so a recycled row keeps the style it was
			// created with.
			view = inflator.inflate(Lounge.mAllowLStyle ? R.layout.photo_album_grid_item_material : R.layout.vk_album_list_item_n, null, false);
			view.setMinimumHeight(55);		
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.title = (TextView) view.findViewById(R.id.albumTitle);
			viewHolder.selectionCounter = (TextView) view.findViewById(R.id.selectionCounter);
			viewHolder.count = (TextView)view.findViewById(R.id.photosCount);		
			viewHolder.image = (ImageView) view.findViewById(R.id.imageView);
			// Multiplying by gray 185 scales each color channel to about 185/255, roughly 73%,
			// which darkens the cover.
			viewHolder.image.setColorFilter(Color.rgb(185,185,185), PorterDuff.Mode.MULTIPLY);
			viewHolder.secure = (ImageView) view.findViewById(R.id.secureImageView);
			view.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) view.getTag();		
		final Album album = list.get(position);
		holder.title.setText(album.title);
		// Shows the size followed by the lower-cased photos string, for example 12 and a space
		// before it.
		holder.count.setText(String.valueOf(album.size)+" "+activity.getResources().getString(R.string.photos).toLowerCase());	
		imageLoader.displayImage(album.cover, holder.image, Lounge.fadeOptions);
		if(album.privacy != Const.ALL_USERS) {
			holder.secure.setVisibility(View.VISIBLE);
		}
		else {
			holder.secure.setVisibility(View.GONE);
		}
		// The selection counter is changed only in pick mode, so outside it the row keeps the
		// layout's default visibility.
		if (fragment.pick_photos){
			if (album.selectedPhotosCount > 0){
				holder.selectionCounter.setVisibility(View.VISIBLE);
				// An album with 3 selected photos shows the selected string, a colon and 3.
				holder.selectionCounter.setText(activity.getString(R.string.selected)+": "+String.valueOf(album.selectedPhotosCount));
			}
			else{
				holder.selectionCounter.setVisibility(View.GONE);
			}

		}
		return view;
	}





	@Override
	public int getPositionForSection(int section) {	
		return alphaIndexer.get(sections[section]);
	}

	private void indexSections() {
		// A new map is built on each call, keyed by the exact title without upper-casing. A
		// repeated title keeps its last index.
		alphaIndexer = new HashMap<String,Integer>();
		for(int x = 0; x < list.size(); x++){
			alphaIndexer.put(list.get(x).title, x);
		}
		ArrayList<String> sectionList = new ArrayList<String>(alphaIndexer.keySet());
		Collections.sort(sectionList);
		sections = sectionList.toArray(new String[sectionList.size()]);
	}

	@Override
	public int getSectionForPosition(int position) {
		return 1;
	}

	@Override
	public Object[] getSections() {	
		return sections;
	}


	@Override
	public Filter getFilter() {		
		if(filter == null)	filter = new VideosFilter();
		return filter;
	}	

	//================ FILTER ===========================================================
	private class VideosFilter extends Filter{		
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			if (constraint != null) constraint = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			if(constraint != null && constraint.toString().length() > 0) {
				List<Album> founded = new ArrayList<Album>();
				for(Album t : original) {
					// Case-insensitive substring match on the album title.
					if(t.title.toLowerCase().contains(constraint)) {						
						founded.add(t);
					}
				}
				result.values = founded;
				result.count = founded.size();
			}else {
				result.values = original;
				result.count = original.size();
			}

			return result;			
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
			// clear and add change the same list object as list, so the rebuilt index and getView
			// follow the filtered albums.
			clear();			
			for(Album o : (List<Album>)filterResults.values){
				add(o);
			}
			indexSections();
			notifyDataSetChanged();
		}
	}	
}
