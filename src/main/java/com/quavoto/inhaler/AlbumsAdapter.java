/*
 * Binds Album objects to grid cells, supports filtering by title and offers a fast-scroll section
 * index. The constructor copies the list into unfilteredAlbums for AlbumFilter2. It also maps each
 * title to its position and sorts the titles into sections, and getPositionForSection joins the
 * two back together. getView recycles cells through AlbumViewHolder2 and reads the owning
 * fragment's pickPhotos flag to decide whether to show selection counts.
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

import com.perm.kate.api.Album;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Grid adapter for albums. It filters through AlbumFilter2 and provides a section index keyed by
 * album.title.
 */
public class AlbumsAdapter extends ArrayAdapter implements Filterable, SectionIndexer
{
    /**
     * This is the same list handed to ArrayAdapter, so the filter's add and clear calls change it,
     * and getView reads positions from it.
     */
    private final List albums;
    private com.perm.kate.api.Api apiClient;
    private Activity activity;
    public int selectedIndex = 0;
    AlbumFilter2 filter;
    Animation itemAnimation;
    /**
     * Snapshot of albums taken in the constructor; AlbumFilter2 filters from it and restores it
     * when the query is empty.
     */
    public List unfilteredAlbums;
    /**
     * Maps album.title to a position in albums; it is built once, so it reflects the order at
     * construction time.
     */
    HashMap sectionIndex;
    String[] sections;
    PluralStrings photoHelper;
    AlbumsFragment fragment;
    public boolean selectable = false;
    public com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    public AlbumsAdapter(android.app.Activity activity, List albums, AlbumsFragment fragment)
    {
        super(activity, R.layout.vk_video_card, albums);
        this.activity = activity;
        this.albums = albums;
        this.fragment = fragment;
        this.unfilteredAlbums = new ArrayList(this.albums);
        sectionIndex = new HashMap();

        for (int i = 0, s = this.albums.size(); i < s; i++)
        {
            Album album = (Album) this.albums.get(i);

        // When keys repeat, the later index wins. For example, two albums with the same album.title at
        // positions 0 and 2 map to 2.
        sectionIndex.put(album.title, i);
    }

    Set<String > keys = sectionIndex.keySet();
    java.util.ArrayList<String> keyList = new java.util.ArrayList<String>(keys);

    // Natural String order is case-sensitive, so uppercase initials sort first, for example "Zoo"
    // before "apple".
    Collections.sort(keyList);

    sections = new String[keyList.size()];
            keyList.toArray(sections);
    apiClient = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);

    photoHelper = new PluralStrings(this.activity, "photos_");
}

    @Override
    public Filter getFilter()
    {
        // The filter is created on the first request and then reused, so every caller shares one
        // AlbumFilter2 bound to this adapter.
        if (filter == null)
            filter = new AlbumFilter2(AlbumsAdapter.this);
        return filter;
    }

    /**
     * Looks up the title at the given section index, then that title's stored position. For
     * example, sections ["A","B"] with "B" last seen at position 3 give 3 for section 1.
     */
    public int getPositionForSection(int section)
    {
        return (Integer) sectionIndex.get(sections[section]);
    }

    public int getSectionForPosition(int i)
    {
        return 1;
    }

    public Object[] getSections()
    {
        return sections;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        itemAnimation = AnimationUtils.loadAnimation(activity, R.anim.top_to_down);

        AlbumViewHolder2 viewHolder = null;

        // A null convertView means there is no cell to recycle, so a new one is inflated, its
        // views are looked up once and the holder is kept in the tag; a recycled cell gets its
        // holder back from the tag.
        if (null == convertView)
        {
            LayoutInflater inflater = activity.getLayoutInflater();
            // The layout is chosen by Lounge.mAllowLStyle, and both layouts must contain every id
            // looked up below.
            convertView = inflater.inflate(Lounge.mAllowLStyle ? R.layout.photo_album_grid_item_material : R.layout.vk_album_list_item_n, null, false);
            convertView.setMinimumHeight(55);

            //Инициализация ViewHolder
            viewHolder = new AlbumViewHolder2();
            viewHolder.title = (TextView) convertView.findViewById(R.id.albumTitle);
            viewHolder.selectionCounter = (TextView) convertView.findViewById(R.id.selectionCounter);
            viewHolder.photosCount = (TextView) convertView.findViewById(R.id.photosCount);
            viewHolder.coverImage = (ImageView) convertView.findViewById(R.id.imageView);
            // Multiplying by gray 185 scales each color channel of the cover to 185/255, about 73%
            // of its value.
            viewHolder.coverImage.setColorFilter(Color.rgb(185, 185, 185), PorterDuff.Mode.MULTIPLY);
            viewHolder.secureIcon = (ImageView) convertView.findViewById(R.id.secureImageView);
            viewHolder.artIcon = (ImageView) convertView.findViewById(R.id.art);

            convertView.setTag(viewHolder);
        }
        else
            viewHolder = (AlbumViewHolder2) convertView.getTag();

        // Positions index the current albums list, which may be filtered.
        Album album = (Album) albums.get(position);

        // The all-photos entry shows an icon instead of the count. Other albums must reset both
        // views because cells are recycled.
        if (album.allPhotos)
        {
            viewHolder.photosCount.setVisibility(View.GONE);
            viewHolder.artIcon.setImageResource(R.drawable.ic_image_photo_library);
            viewHolder.artIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.photosCount.setVisibility(View.VISIBLE);
            viewHolder.artIcon.setVisibility(View.GONE);
        }

        viewHolder.title.setText(album.title);
        photoHelper.setPluralText(viewHolder.photosCount, (int) album.size);

        /** Если изменилась обложка... */
        if (viewHolder.coverImage.getTag() == null
                || !viewHolder.coverImage.getTag().equals(album.cover))
        {
            // The cover URL is stored as the ImageView tag, so a recycled cell that already shows
            // the same cover skips a new load.
            imageLoader.displayImage(album.cover, viewHolder.coverImage, Lounge.defaultOptions);
            viewHolder.coverImage.setTag(album.cover);
        }

        if (album.privacy != Const.ALL_USERS) // Приватный альбом
        {
            viewHolder.secureIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.secureIcon.setVisibility(View.GONE);
        }


        // Outside pick mode the selection counter is never touched, so it keeps the visibility
        // from its layout.
        if (fragment.pickPhotos)
        {
            if (album.selectedPhotosCount > 0) // Есть выбранные фото в альбоме
            {
                viewHolder.selectionCounter.setVisibility(View.VISIBLE);
                // Shows the label, then ": ", then album.selectedPhotosCount.
                viewHolder.selectionCounter.setText(activity.getString(R.string.selected) + ": " + String.valueOf(album.selectedPhotosCount));
            }
            else
                viewHolder.selectionCounter.setVisibility(View.GONE);
        }

        return convertView;
    }
}
