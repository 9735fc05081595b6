/*
 * Binds catalog category items into grid cells. Each cell shows a title, a source count, an
 * optional colour bar, and an image loaded through the Universal Image Loader singleton. getView
 * reuses recycled cells through the ViewHolder6 stored as each view's tag. The SectionIndexer
 * methods read the sections array and the sectionIndex map.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CatalogAdapter extends ArrayAdapter implements Filterable,
        SectionIndexer {

    private final List items;
    /**
     * Built as a copy of items at construction, so later changes to items are not reflected here.
     */
    public List filteredItems;
    private LayoutInflater inflater = null;
    public com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    private Context context;
    String[] sections;
    HashMap sectionIndex;
    PluralStrings sourcesCounter;


    public CatalogAdapter(Context context, List items) {
        super(context, R.layout.list_item_vk_contacts, items);
        this.context = context;
        this.items = items;
        this.filteredItems = new ArrayList(items);
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        sourcesCounter = new PluralStrings(context, "sources_count_");


    }


    @Override
    public int getPositionForSection(int section) {
        // sections and sectionIndex must be set first. A section name absent from sectionIndex
        // unboxes null and throws NullPointerException.
        return (Integer) sectionIndex.get(sections[section]);
    }

    @Override
    public int getSectionForPosition(int arg0) {
        return 1;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    private long stableId = 1;


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        // A cell is inflated and its child views looked up only for a fresh view; recycled views
        // already carry their holder in the tag.
        if (convertView == null) {

            // The context must be an Activity, since its layout inflater is used here.
            vi = ((Activity) context).getLayoutInflater().inflate(
                    R.layout.catalog_category_griditem, null, false);

            vi.setMinimumHeight(55);
            ViewHolder6 holder = new ViewHolder6(CatalogAdapter.this);

            holder.title = (TextView) vi.findViewById(R.id.title);
            holder.note = (TextView) vi.findViewById(R.id.note);
            holder.note.setVisibility(View.VISIBLE);

            holder.image = (ImageView) vi.findViewById(R.id.imageView);

            holder.colorBar = (ViewGroup) vi.findViewById(R.id.b);

            vi.setTag(holder);
        }

        ViewHolder6 holder = (ViewHolder6) vi.getTag();


        // The bound row is taken from items at the given position.
        com.perm.kate.api.CatalogItem item = (com.perm.kate.api.CatalogItem) items.get(position);

        holder.title.setText(item.title);

        sourcesCounter.setPluralText(holder.note, item.sourcesCount);

        // A colour of 0 means none, so the bar is made transparent, which also clears a colour
        // left behind by a recycled cell.
        if (item.color != 0)
            holder.colorBar.setBackgroundColor(item.color);
        else
            holder.colorBar.setBackgroundColor(android.graphics.Color.TRANSPARENT);

        // Loading goes through the shared ImageLoader with Lounge.defaultOptions, so the image may
        // appear after the view is returned.
        imageLoader.displayImage(item.image, holder.image, Lounge.defaultOptions);


        return vi;
    }
}
