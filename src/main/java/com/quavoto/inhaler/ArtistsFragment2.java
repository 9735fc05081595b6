/*
 * Shows the current user's saved artists in a grid with pull-to-refresh, in the same way as the
 * albums page. loadArtists reads the per-user table into Artist objects sorted by name,
 * reloadArtists puts them into a new adapter, and onCreateView wires the views, header scrolling
 * and tap handling. Swipes reload both pages through the parent SettingsFragment.
 */
package com.quavoto.inhaler;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Collections;

public class ArtistsFragment2 extends Fragment {
	SwipeRefreshLayout swipeRefresh;
	GridView gridView;
	/**
	 * Null until reloadArtists runs; ArtistClickListener3 reads it.
	 */
	ArtistListAdapter artistsAdapter;
	
	public ArrayList loadArtists() {
		ArrayList artists = new ArrayList();
		// One table per user, e.g. user_id 42 reads "artists42".
		String tableName = "artists"+String.valueOf(Account.user_id);
		ArtistsDbHelper artistsDbHelper = new ArtistsDbHelper(getActivity(), tableName);
		// getWritableDatabase creates the "ImportantArtists" file if needed; ensureTable then adds
		// this user's table.
		SQLiteDatabase db = artistsDbHelper.getWritableDatabase();
		artistsDbHelper.ensureTable(db);
		Cursor cursor = db.query(tableName, null, null, null, null, null, null);
		// No rows means an empty list is returned.
		if (cursor.moveToFirst()) {
			int mbIdColumnIndex = cursor.getColumnIndex("mbid");
			int nameColumnIndex = cursor.getColumnIndex("name");
			int imageColumnIndex = cursor.getColumnIndex("image");
			do {
				// A row that throws while being read is dropped and loading continues.
				try {
					com.quavoto.inhaler.LastfmApi.Artist artist = new com.quavoto.inhaler.LastfmApi.Artist();
					artist.mbid = cursor.getString(mbIdColumnIndex);
					artist.name = cursor.getString(nameColumnIndex);
					// The one image column supplies both image sizes.
					artist.image_small = cursor.getString(imageColumnIndex);
					artist.image_large = cursor.getString(imageColumnIndex);
					artists.add(artist);
				}catch (Exception ex) {
					
				}
			}while (cursor.moveToNext());
		}
		cursor.close();
		// The cursor is closed before the helper that owns its database.
		artistsDbHelper.close();
		Collections.sort(artists, new ArtistNameComparator2(this));
		return artists;
	}
	
	/**
	 * Builds a fresh adapter on each call rather than updating the old one, and stops the refresh
	 * spinner; gridView and swipeRefresh must already be set.
	 */
	public void reloadArtists() {
		artistsAdapter = new ArtistListAdapter(getActivity(), loadArtists());
		gridView.setAdapter(artistsAdapter);
		swipeRefresh.setRefreshing(false);
	}
		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.grid_view_page, null);
		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeRefresh.setOnRefreshListener(new ArtistsRefreshListener3(this));
		swipeRefresh.setColorSchemeResources(AppConfig.loadingColors);
		gridView = (GridView) view.findViewById(R.id.lvContacts);
		if (Lounge.mAllowLStyle) {
			gridView.setBackgroundColor(0xffffffff);
			gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.groups_col_num_material));
		}
		// Unlike the albums page, the grid is filled before the padding and header setup; it only
		// needs gridView and swipeRefresh, which exist by now.
		reloadArtists();
		// E.g. multiplier 2 and a 170 px action bar: 170/3 = 56, so 112 px each side.
		int hPadding = getResources().getInteger(R.integer.side_card_padding_multiplier)*(getResources().getDimensionPixelSize(R.dimen.actionbar_size)/3);
		int progressOffset = getResources().getDimensionPixelSize(R.dimen.actionbar_size) + getResources().getDimensionPixelSize(R.dimen.tabstrip_size);
		int offsetMultiplier = helper.dipToPixels(Lounge.context, 22.0F);
		if (!helper.isTablet(Lounge.context)) {
			swipeRefresh.setProgressViewOffset(false, 0, progressOffset + offsetMultiplier);
		}else {
			// Tablets get a scaling spinner starting 40 dp above progressOffset; on both kinds of
			// device it ends 22 dp below it.
			swipeRefresh.setProgressViewOffset(true, progressOffset - helper.dipToPixels(Lounge.context, 40.0F), progressOffset + offsetMultiplier);
		}
		gridView.setPadding(hPadding, progressOffset, hPadding, 0);
		// Rows may draw into the top padding as they scroll; the attachList call after this passes
		// 0 where the albums page passes 1.
		gridView.setClipToPadding(false);
		((SettingsFragment)getParentFragment()).headerScroller.attachList(gridView, swipeRefresh, true, progressOffset, 0);
		gridView.setOnItemClickListener(new ArtistClickListener3(this));
		return view;
	}
}
