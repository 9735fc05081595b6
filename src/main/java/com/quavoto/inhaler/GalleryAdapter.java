/*
 * Shows a list of media buckets, each row with its name, its thumbnail and a selected-count label,
 * and lets the list be narrowed by a name search or jumped through by sorted name sections. The
 * constructor copies the given list into the static original and builds the name-to-position index
 * once. Later filtering and section lookups read that snapshot, while getView reads the live list
 * that the filter clears and refills. Each bucket's thumbnail is shown from its thumb field as it
 * already stands.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.provider.MediaStore;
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

import com.perm.kate.api.Api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class GalleryAdapter extends ArrayAdapter<Bucket> implements Filterable, SectionIndexer {
    public int lastposition = 0;
    public boolean allowAnimate = false;

    VideosFilter filter;
    /**
     * Static, so every instance shares one snapshot; each new adapter replaces it, and the filter
     * reads whichever was built last.
     */
    public static List<Bucket> original;
    Animation top_to_down_anim;
    /**
     * Maps each bucket name to its position; with duplicate names the later position wins, so
     * names B, A, B give {B:2, A:1}.
     */
    HashMap<String, Integer> alphaIndexer;
    String[] sections;

    private Activity activity;
    private final List<Bucket> list;
    private Api api;
    ContentResolver cr;

    public GalleryAdapter(Activity context, List<Bucket> buckets) {
        super(context, R.layout.vk_video_card, buckets);
        this.activity = context;
        this.list = buckets;
        // A separate copy, so clear() during filtering empties only the live list and the full set
        // can still be restored from here.
        original = new ArrayList<>(list);

        alphaIndexer = new HashMap<String, Integer>();
        int size = list.size();

        for (int x = 0; x < size; x++) {
            Bucket s = list.get(x);
            alphaIndexer.put(s.name, x);
        }

        Set<String> sectionLetters = alphaIndexer.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        // Sorting gives the fast-scroll order: for names B, A, B the sections become [A, B], and
        // getPositionForSection(1) returns 2.
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        sectionList.toArray(sections);

        api = new Api(Account.access_token, Const.API_ID);
        cr = this.activity.getContentResolver();
    }

    static class ViewHolder {
        protected TextView title;
        protected TextView count;
        protected TextView selectionCounter;

        protected ImageView image;
        protected ImageView secure;
        protected int position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        top_to_down_anim = AnimationUtils.loadAnimation(activity, R.anim.top_to_down);
        View view = convertView;
        // The holder is built only when inflating; recycled views reuse it, so hiding count and
        // secure here holds for every later bind.
        if (view == null) {
            LayoutInflater inflator = activity.getLayoutInflater();
            // The layout is chosen at inflation time, so a recycled view keeps the layout it was
            // first inflated with.
            view = inflator.inflate(Lounge.mAllowLStyle ? R.layout.photo_album_grid_item_material : R.layout.vk_album_list_item_n, null, false);
            view.setMinimumHeight(55);

            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.albumTitle);
            viewHolder.selectionCounter = (TextView) view.findViewById(R.id.selectionCounter);
            viewHolder.count = (TextView) view.findViewById(R.id.photosCount);
            viewHolder.count.setVisibility(View.GONE);
            viewHolder.image = (ImageView) view.findViewById(R.id.imageView);
            // Multiplies every pixel by a mid gray, darkening the thumbnail under the title.
            viewHolder.image.setColorFilter(Color.rgb(185, 185, 185), PorterDuff.Mode.MULTIPLY);
            viewHolder.secure = (ImageView) view.findViewById(R.id.secureImageView);
            viewHolder.secure.setVisibility(View.GONE);
            view.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        // Recorded so work that finishes later can tell whether this view still shows the same
        // position.
        holder.position = position;
        Bucket bucket = list.get(position);
        holder.title.setText(bucket.name);

        holder.image.setImageBitmap(bucket.thumb);
        // Both branches set visibility because a recycled view may still carry the label from an
        // earlier bucket; a selectedCount of 3 shows the selected string followed by ": 3".
        if (bucket.selectedCount > 0) {
            holder.selectionCounter.setVisibility(View.VISIBLE);
            holder.selectionCounter.setText(activity.getString(R.string.selected) + ": " + String.valueOf(bucket.selectedCount));
        }
        else
            holder.selectionCounter.setVisibility(View.GONE);

        return view;
    }

    class ThumbnailLoader extends AsyncTask<Object, Integer, String> {
        ImageView imageView;
        Bucket item;
        ViewHolder holder;
        int position;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            imageView = (ImageView) params[0];
            item = (Bucket) params[1];
            holder = (ViewHolder) params[2];
            position = (Integer) params[3];

            try {
                item.thumb = MediaStore.Images.Thumbnails.getThumbnail(cr, item.id,3, null);
            } catch(Exception ex) { }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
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
        // The section index must be within sections, and the returned position is the last bucket
        // with that name.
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
        // Created on first request and reused, so all filtering goes through one instance.
        if (filter == null) {
            filter = new VideosFilter();
        }
        return filter;
    }

    private class VideosFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Lowercasing both the constraint and each name makes the match a case-insensitive
            // substring test, so "cam" matches "Camera".
            if (constraint != null) constraint = constraint.toString().toLowerCase();

            FilterResults result = new FilterResults();
            // A null or empty constraint restores the whole original snapshot.
            if (constraint != null && constraint.toString().length() > 0) {
                List<Bucket> founded = new ArrayList<Bucket>();

                for (Bucket t : original) {
                    if (t.name.toLowerCase().contains(constraint))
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
            // clear and add act on the list handed to super, which is the same list getView reads,
            // so the rows now follow the result.
            clear();
            for (Bucket o : (List<Bucket>) filterResults.values) {
                add(o);
            }

            notifyDataSetChanged();
        }

    }
}
