/*
 * Shows a grid of Photo thumbnails through the image loader, using src_big or src. In check mode,
 * a tap toggles a photo's checked flag and its check mark and reports the change to the album
 * fragment, which holds the selection counts and the attachment limit. original is a static list
 * shared by every instance, and this constructor does not assign it. The filter reads it as the
 * full photo set, matches by photo text and rewrites the live list.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.perm.kate.api.Api;
import com.perm.kate.api.Photo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VkPhotoAlbumAdapter extends ArrayAdapter<Photo> implements Filterable, SectionIndexer {

	private Activity activity;
	private final List<Photo> list;
	/**
	 * Static, so every instance filters against whatever list was last assigned here.
	 */
	public static List<Photo> original;	
	HashMap<String, Integer> alphaIndexer;
	String[] sections;
	VideosFilter filter;	
	public int lastposition=0;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private Api api;
	boolean checkItems = false;
	VkPhotoAlbumFragment fragment; 
	

	public VkPhotoAlbumAdapter(Activity context,  List<Photo> photos, boolean checkItems_, VkPhotoAlbumFragment albumFragment) {
		super(context, R.layout.vk_video_card, photos);	

		activity = context;
		list = photos;	
		checkItems = checkItems_;
		fragment = albumFragment;		
		// Built with the current access token whether or not one is present.
		api = new Api(Account.access_token, Const.API_ID);
	}

	static class ViewHolder{
		protected ImageView image;	
		protected ImageView check;
	}
	

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		View vi=view;

		if(view==null){
			vi = activity.getLayoutInflater().inflate(R.layout.photo_grid_item, null, false);
			vi.setMinimumHeight(55);				
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) vi.findViewById(R.id.imageView);
			viewHolder.check = (ImageView)vi.findViewById(R.id.check);
			vi.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) vi.getTag();		
		// Final copy so the click listener below can reach this row's check view.
		final ViewHolder h = holder;
		// Any exception while binding is swallowed and the row is returned as it stands.
		try{		
			final Photo photo = list.get(position);
			String photo_url;
			// Uses the src_big URL and falls back to src when src_big is null.
			if (photo.src_big!=null)
				photo_url = photo.src_big;
			else
				photo_url = photo.src;
			imageLoader.displayImage(photo_url, holder.image, Lounge.fadeOptions, new SimpleImageLoadingListener() {			
				@Override
				public void onLoadingStarted(String imageUri, View imageView) {		
				}
				@Override
				public void onLoadingFailed(String imageUri, View imageView, FailReason failReason) {
					// Stays null for any fail type not listed and is still passed to WriteError.
					String message = null;
					switch (failReason.getType()) {
					case IO_ERROR:
						message = "Input/Output error";
						break;
					case DECODING_ERROR:
						message = "Image can't be decoded";
						break;
					case NETWORK_DENIED:
						message = "Downloads are denied";
						break;
					case OUT_OF_MEMORY:
						message = "Out Of Memory error";
						break;
					case UNKNOWN:
						message = "Unknown error";
						break;
					}
					helper.WriteError(message);
				}
				@Override
				public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
				}
			});
			if (checkItems){
				// Attached again on each bind so the listener acts on the photo now shown in this
				// recycled row.
				holder.image.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View clickedView) {							
						if (photo.checked ){
							photo.checked = false;
							h.check.setVisibility(View.GONE);
							fragment.decreaseSelectedCount(photo);
						}
						else{
							// Selection is allowed only while both counts are below mAttachLimit.
							// For example, with a limit of 10 and totalAttCount at 10, a tap is
							// refused even when no photo is selected yet.
							if ((fragment.selectedPhotosCount<fragment.mAttachLimit) && (fragment.totalAttCount < fragment.mAttachLimit) ){
								photo.checked =true;
								h.check.setVisibility(View.VISIBLE);
								fragment.increaseSelectedCount(photo);
							}
							else{
								// The message is chosen by the limit: limits under 10 use
								// max_attach_2, others use maxattach.
								Toast.makeText(activity, fragment.mAttachLimit<10 ? R.string.max_attach_2 : R.string.maxattach, Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
				// Restored from the photo, since a recycled row may still show another photo's
				// mark.
				if (photo.checked)
					holder.check.setVisibility(View.VISIBLE);					
				else
					holder.check.setVisibility(View.GONE);
			}
		}
		catch (Exception ex) {		
		}

		return vi;
	}





	@Override
	public int getPositionForSection(int section) {	
		return alphaIndexer.get(sections[section]);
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
				List<Photo> founded = new ArrayList<Photo>();
				for(Photo t : original) {
					// Case-insensitive substring match on the photo text only.
					if(t.phototext.toLowerCase().contains(constraint)) {						
						founded.add(t);
					}
				}
				result.values = founded;
				result.count = founded.size();
			}else {
				// A null or empty constraint brings back the full static original list.
				result.values = original;
				result.count = original.size();
			}

			return result;			
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
			// Rewrites the same list that getView reads, then redraws.
			clear();			
			for(Photo o : (List<Photo>)filterResults.values){
				add(o);
			}
			notifyDataSetChanged();
		}
	}	
}
