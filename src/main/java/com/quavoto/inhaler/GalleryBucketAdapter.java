/*
 * Shows a grid of photos from one bucket and lets the user tick photos up to the owning fragment's
 * attachment limit. getView binds each cell, starts a background thumbnail load for items whose
 * thumb is still null, and wires a click handler that toggles the item's checked flag. Each change
 * is reported to the fragment through increaseSelectedCount or decreaseSelectedCount. The loaded
 * bitmap is cached on the item, so later binds show it directly, and the loader only draws it if
 * the cell still holds the same position.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.Toast;

import com.perm.kate.api.Api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GalleryBucketAdapter extends ArrayAdapter<BucketItem> implements Filterable, SectionIndexer {
    public int lastposition = 0;

    VideosFilter filter;
    public List<BucketItem> original;
    HashMap<String, Integer> alphaIndexer;
    String[] sections;
    /**
     * Holds the selection counters and limit read by the click handler, and is told of every
     * selection change.
     */
    GalleryBucketFragment fragment;

    private Activity activity;
    private final List<BucketItem> list;
    private Api api;
    ContentResolver cr;
    LayoutInflater inflater;

    public GalleryBucketAdapter(Activity context, List<BucketItem> photos, GalleryBucketFragment fragment) {
        super(context, R.layout.vk_video_card, photos);
        this.activity = context;
        this.list = photos;
        this.fragment = fragment;

        api = new Api(Account.access_token, Const.API_ID);
        cr = activity.getContentResolver();
        inflater = activity.getLayoutInflater();
    }

    class ViewHolder {
        protected ImageView image;
        protected ImageView check;
        protected int position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // The holder is created only when inflating; recycled cells reuse the one stored in their
        // tag.
        if (view == null) {
            view = inflater.inflate(R.layout.photo_grid_item, null, false);
            view.setMinimumHeight(55);
            final ViewHolder viewHolder = new ViewHolder();

            viewHolder.image = (ImageView) view.findViewById(R.id.imageView);
            viewHolder.check = (ImageView) view.findViewById(R.id.check);
            view.setTag(viewHolder);
        }

        try {
            final ViewHolder holder = (ViewHolder) view.getTag();
            // The stored position lets ThumbnailLoader drop a result when the cell has since been
            // recycled for another item.
            holder.position = position;
            final BucketItem bucketItem = list.get(position);

            // Clearing the image first stops a recycled cell from showing the previous photo while
            // loading; since the bitmap is stored on the item, this branch repeats only while
            // thumb is still null.
            if (bucketItem.thumb == null) {
                holder.image.setImageBitmap(null);
                // The thread pool lets several cells load in parallel; the argument order must
                // match the casts in doInBackground.
                new ThumbnailLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, holder.image, bucketItem, holder, position);
            } else
                holder.image.setImageBitmap(bucketItem.thumb);

            // A new listener on each bind captures this bind's item and holder, replacing the one
            // left from a previous position.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bucketItem.checked) {
                        bucketItem.checked = false;
                        holder.check.setVisibility(View.GONE);
                        fragment.decreaseSelectedCount(bucketItem);
                    } else {
                        // Adding needs both counts below the limit; with limit 10, 9 selected and
                        // totalAttCount 10, the tap is refused and a message shown.
                        if (fragment.selectedPhotosCount < fragment.attachmentsLimit && fragment.totalAttCount < fragment.attachmentsLimit) {
                            bucketItem.checked = true;
                            holder.check.setVisibility(View.VISIBLE);
                            fragment.increaseSelectedCount(bucketItem);
                        }
                        else {
                            // The message is picked by the limit value, with separate texts for
                            // limits of 10, 2 and 1.
                            int srt = 0;
                            if (fragment.attachmentsLimit == 10)
                                srt = R.string.maxattach;
                            else if (fragment.attachmentsLimit == 2)
                                srt = R.string.max_attach_2;
                            else if (fragment.attachmentsLimit == 1)
                                srt = R.string.can_select_one_photo;
                            Toast.makeText(activity, srt, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            // The checkmark is restored from the item's flag on every bind, since recycled cells
            // keep their last visibility.
            if (bucketItem.checked)
                holder.check.setVisibility(View.VISIBLE);
            else
                holder.check.setVisibility(View.GONE);

        } catch (Exception ex) {
            Log.e("GalleryBucketAdapter", "Failed to bind grid cell at " + position, ex);
            // On any binding failure the cell is reset to an empty, unclickable, unchecked state
            // so nothing from its previous position remains.
            final ViewHolder holder = (ViewHolder) view.getTag();
            holder.image.setImageBitmap(null);
            holder.image.setOnClickListener(null);
            holder.check.setVisibility(View.GONE);
        }

        return view;
    }

    class ThumbnailLoader extends AsyncTask<Object, Integer, String> {
        ImageView imageView;
        BucketItem item;
        ViewHolder holder;
        int position;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            // Parameters arrive in the order passed to executeOnExecutor: image view, item,
            // holder, position.
            imageView = (ImageView) params[0];
            item = (BucketItem) params[1];
            holder = (ViewHolder) params[2];
            position = (Integer) params[3];

            // Runs off the main thread; a failure is swallowed and leaves thumb null, so a later
            // bind starts another load.
            try {
                item.thumb = MediaStore.Images.Thumbnails.getThumbnail(cr, item._ID,3, null);
            } catch(Exception ex) { }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, where the view can be touched; the fade plays only when the
            // bitmap is actually drawn.
            super.onPostExecute(result);
            try {
                // Skip if the holder has been recycled for another position
                if (holder.position == position) {
                    imageView.setImageBitmap(item.thumb);
                    imageView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in_without_scale));
                }
            }catch(Exception ex) { }
        }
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
        if (filter == null) {
            filter = new VideosFilter();
        }
        return filter;
    }

    private class VideosFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Lowercased so the test below is a case-insensitive substring match on each item's
            // bucketID.
            if (constraint != null) constraint = constraint.toString().toLowerCase();

            FilterResults result = new FilterResults();
            if (constraint != null && constraint.toString().length() > 0) {
                List<BucketItem> founded = new ArrayList<BucketItem>();

                for (BucketItem t : original) {
                    if (t.bucketID.toLowerCase().contains(constraint))
                        founded.add(t);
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
            // clear and add change the list given to super, which getView also reads, so the grid
            // shows only the matching items.
            clear();
            for (BucketItem o : (List<BucketItem>) filterResults.values) {
                add(o);
            }

            notifyDataSetChanged();
        }

    }
}
