/*
 * Adapter for a grid of photos that loads each thumbnail through Universal Image Loader. When
 * selectable, a tap toggles the photo's selection through AttachClickListener and the
 * PhotoAlbumFragment passed in. getView recycles cells through PhotoViewHolder2 and skips
 * reloading once PhotoLoadListener has recorded a cell's URL. PhotoFilter rebuilds the adapter's
 * list from the static photos list.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import com.perm.kate.api.Photo;

import java.util.HashMap;
import java.util.List;

public class PhotoAdapter extends ArrayAdapter
        implements Filterable, SectionIndexer
{
    /**
     * Static source list read by PhotoFilter. It is shared by every PhotoAdapter and must be set
     * before any filtering runs.
     */
    public static List photos;
    public int selectionLimit = 0;
    public com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    boolean selectable;
    Activity activity;
    PhotoAlbumFragment attachments;
    PhotoFilter filter;
    HashMap sectionPositions;
    String sectionTitles[];
    private com.perm.kate.api.Api api;
    /**
     * The list given to ArrayAdapter and read by position in getView. The adapter's own add and
     * clear change this same list.
     */
    private final List items;

    public PhotoAdapter(Activity activity, List items, boolean flag, PhotoAlbumFragment attachments)
    {
        super(activity, R.layout.vk_video_card, items);
        selectable = false;
        this.activity = activity;
        this.items = items;
        selectable = flag;
        this.attachments = attachments;
        api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
    }

    public Filter getFilter()
    {
        if (filter == null)
        {
            filter = new PhotoFilter(this);
        }
        return filter;
    }

    /**
     * Looks up the position stored for section title i. sectionTitles and sectionPositions must
     * both be filled first, and a title with no entry throws when its null is unboxed.
     */
    public int getPositionForSection(int i)
    {
        return ((Integer)sectionPositions.get(sectionTitles[i])).intValue();
    }

    public int getSectionForPosition(int i)
    {
        return 1;
    }

    public Object[] getSections()
    {
        return sectionTitles;
    }

    public View getView(int i, View view, ViewGroup parent)
    {
        PhotoViewHolder2 holder;

        // A new cell is inflated only when there is no view to recycle. The holder is stored as
        // the view's tag so later calls skip findViewById.
        if (view == null)
        {
            LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(R.layout.photo_grid_item, null, false);
            view.setMinimumHeight(55);
            holder = new PhotoViewHolder2();
            holder.photoView = (ImageView)view.findViewById(R.id.imageView);
            holder.checkView = (ImageView)view.findViewById(R.id.check);
            view.setTag(holder);
        }
        else
        {
            holder = (PhotoViewHolder2)view.getTag();
        }

        // Any exception while binding is logged. The view is returned with its image and check mark
        // cleared, so it does not show a recycled cell's content.
        try {
            Photo photo;
            photo = (Photo)items.get(i);
            String s = null;
            // When has_thumb is set, thumb_src is used, or src_small when it is null. Otherwise src
            // is used.
            if(photo.has_thumb) {
                if(photo.thumb_src != null) s = photo.thumb_src;
                else s = photo.src_small;
            } else {
                s = photo.src;
            }

            // Skip reloading when the view already shows this image
            if(holder.photoView.getTag() == null || !holder.photoView.getTag().equals(s)) {
                imageLoader.displayImage(s, holder.photoView, Lounge.defaultOptions, new PhotoLoadListener(this, holder, s));
            }

            // Only selectable adapters attach a click listener and sync the check mark with
            // photo.checked. A new listener on each bind ties the recycled cell to its current
            // photo.
            if(selectable) {
                holder.photoView.setOnClickListener(new AttachClickListener(this, photo, holder));
                if(photo.checked) {
                    holder.checkView.setVisibility(View.VISIBLE);
                } else { 
                    holder.checkView.setVisibility(View.GONE);
                }
            }
        } catch (Exception exception) {
            Log.e("PhotoAdapter", "Failed to bind photo at position " + i, exception);
            imageLoader.cancelDisplayTask(holder.photoView);
            holder.photoView.setTag(null);
            holder.photoView.setImageDrawable(null);
            holder.checkView.setVisibility(View.GONE);
        }

        return view;
    }
}
