/*
 * Backs a list of album rows, each with a cover, a title and an optional artist subtitle, and adds
 * name filtering and a fast-scroll section index. ArrayAdapter's clear and add change the albums
 * list passed in, so the constructor keeps a separate copy in filteredAlbums for AlbumFilter to
 * search. Section titles are the sorted, distinct, upper-cased album names, built once in the
 * constructor and each mapped to a position. getView reuses row views through AlbumViewHolder tags
 * and loads covers with the shared Universal Image Loader instance.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quavoto.inhaler.LastfmApi.Album;
import com.quavoto.views.SquareImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AlbumListAdapter extends ArrayAdapter implements Filterable, SectionIndexer
{
	private LayoutInflater inflater = null;
	private long recycleToken = 1;
	private Activity activity;
	private Boolean sortable;
	private final List albums;
	public List filteredAlbums;
	MemoryCache memoryCache = new MemoryCache();
	AlbumFilter filter;
	public com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	Typeface typeface;
	HashMap indexMap;
	String[] sectionTitles;
	boolean showSubtitle = false;
	boolean filtering;
	com.perm.kate.api.Api api;

	public AlbumListAdapter(Activity activity, List albums, boolean showSubtitle)
	{
		super(activity, R.layout.vk_group_list_item, albums);
		this.activity = activity;
		this.albums = albums;
		this.sortable = sortable;
		this.filteredAlbums = new ArrayList(albums);
		this.filtering = filtering;
		this.showSubtitle = showSubtitle;

		indexMap = new HashMap();
		int count = albums.size();

		// api stays null when no access token is set.
		if( Account.access_token != null )
		{
			api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
		}

		// Each key is a whole upper-cased name, not a first letter. A repeated name keeps the last
		// position, so "Intro" at 2 and "INTRO" at 7 both map to 7.
		for( int i = 0; i < count; i++ )
		{
			String group = ((Album) albums.get(i)).name.toUpperCase();
			indexMap.put(group, i);
		}

		Set<String> sectionLetters = indexMap.keySet();
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
		Collections.sort(sectionList);
		sectionTitles = new String[sectionList.size()];

		sectionList.toArray(sectionTitles);

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ROBOTO-LIGHT.TTF");
	}

	@Override
	public Filter getFilter()
	{
		if( filter == null )
		{
			filter = new AlbumFilter(this);
		}
		return filter;
	}

	public int getPositionForSection(int section)
	{
		// section must be below sectionTitles.length. The position comes from the map built in the
		// constructor, so it follows the list order at that time.
		String letter = sectionTitles[section];
		return (Integer) indexMap.get(letter);
	}

	public int getSectionForPosition(int position)
	{
		return 1;
	}

	public Object[] getSections()
	{
		return sectionTitles;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		AlbumViewHolder view;
		// A row is inflated and its holder built only when there is no view to recycle; a recycled
		// row reuses the holder stored in its tag.
		if( vi == null )
		{
			vi = inflater.inflate(Lounge.mAllowLStyle ? R.layout.artist_lastfm_view_material : R.layout.artist_lastfm_view, null, false);
			vi.setMinimumHeight(55);

			view = new AlbumViewHolder();
			view.title = (TextView) vi.findViewById(R.id.textView);
			view.subtitle = (TextView) vi.findViewById(R.id.textView2);
			if( showSubtitle )
			{
				view.subtitle.setVisibility(View.VISIBLE);
			}
			
			view.cover = (SquareImageView) vi.findViewById(R.id.imageView);
			view.background = vi.findViewById(R.id.tile_background);

			vi.setTag(view);

		}

		view = (AlbumViewHolder) vi.getTag();

		// Reads albums, the list that AlbumFilter clears and refills, so positions follow the
		// filtered rows.
		Album album = (Album) albums.get(position);

		recycleToken = 1;

		view.title.setText(album.name);
		if( showSubtitle )
		{
			view.subtitle.setText(album.artist.name);
		}

		// An empty large image URL falls back to the small one; if neither is set the default
		// art is shown.
		String photoUrl;
		if( album.image_large != null && album.image_large.length() > 0 )
		{
			photoUrl = album.image_large;
		}
		else if( album.image_small != null )
		{
			photoUrl = album.image_small;
		}
		else
		{
			photoUrl = "";
		}
		if( photoUrl.length() > 0 )
		{
			imageLoader.displayImage(photoUrl, view.cover, Lounge.defaultOptions);
		}
		else
		{
			// Setting the default explicitly stops a recycled row from showing the previous
			// album's cover.
			view.cover.setImageResource(R.drawable.album_art_default);
		}

		return vi;
	}
}
