/*
 * Shows the current user's saved albums in a grid with pull-to-refresh. onCreateView wires views,
 * padding and listeners, then reloadAlbums fills the grid from loadAlbums, which reads the
 * per-user SQLite table and sorts by artist. A swipe asks the parent SettingsFragment to reload
 * both of its pages, and a tap opens the album through AlbumClickListener3.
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

public class AlbumsFragment2 extends Fragment {
	SwipeRefreshLayout swipeRefresh;
	GridView gridView;
	/**
	 * Null until reloadAlbums runs; AlbumClickListener3 reads it to map a tap position to an
	 * Album.
	 */
	AlbumListAdapter albumsAdapter;
	/**
	 * Needs gridView and swipeRefresh already assigned, so it can only run once onCreateView has
	 * found them; it also ends any running refresh animation.
	 */
	public void reloadAlbums() {
		albumsAdapter = new AlbumListAdapter(getActivity(), loadAlbums(), true);
		gridView.setAdapter(albumsAdapter);
		swipeRefresh.setRefreshing(false);
	}
	public ArrayList loadAlbums() {
		ArrayList albums = new ArrayList();
		// One table per user, e.g. user_id 42 reads "albums42".
		String tableName = "albums"+String.valueOf(Account.user_id);
		AlbumsDbHelper albumsDbHelper = new AlbumsDbHelper(getActivity(), tableName);
		SQLiteDatabase db = albumsDbHelper.getWritableDatabase();
		// Creates the table if missing, so the query below does not fail for a new user.
		albumsDbHelper.ensureTable(db);
		Cursor cursor = db.query(tableName, null, null, null, null, null, null);
		// An empty table skips the loop and yields an empty list.
		if (cursor.moveToFirst()) {
			int mbIdColumnIndex = cursor.getColumnIndex("mbid");
			int nameColumnIndex = cursor.getColumnIndex("name");
			int imageColumnIndex = cursor.getColumnIndex("image");
			int artistColumnIndex = cursor.getColumnIndex("artist");
			do {
				// A row that throws while being read is skipped and the remaining rows still load.
				try {
					com.quavoto.inhaler.LastfmApi.Album album = new com.quavoto.inhaler.LastfmApi.Album();
					com.quavoto.inhaler.LastfmApi.Artist artist = new com.quavoto.inhaler.LastfmApi.Artist();
					album.mbid = cursor.getString(mbIdColumnIndex);
					album.name = cursor.getString(nameColumnIndex);
					// The single image column fills both the small and the large image.
					album.image_small = cursor.getString(imageColumnIndex);
					album.image_large = cursor.getString(imageColumnIndex);
					artist.name = cursor.getString(artistColumnIndex);
					album.artist = artist;
					albums.add(album);
				}catch (Exception ex) {
					
				}
			}while (cursor.moveToNext());
		}
		cursor.close();
		albumsDbHelper.close();
		// Sorted case-insensitively by artist name through AlbumArtistComparator3.
		Collections.sort(albums, new AlbumArtistComparator3(this));
		return albums;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.grid_view_page, null);
		gridView = (GridView) view.findViewById(R.id.lvContacts);
		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		// The parent must be a SettingsFragment, since the refresh listener and the header attach
		// below both cast getParentFragment to it.
		swipeRefresh.setOnRefreshListener(new AlbumsRefreshListener3(this));
		swipeRefresh.setColorSchemeResources(AppConfig.loadingColors);
		// Integer division comes first: with a 170 px action bar and a multiplier of 2, padding is
		// 2 × 56 = 112 px per side.
		int hPadding = getResources().getInteger(R.integer.side_card_padding_multiplier)*(getResources().getDimensionPixelSize(R.dimen.actionbar_size)/3);
		// E.g. a 168 px action bar plus a 96 px tab strip gives 264 px, used as the grid's top
		// padding and the base for the refresh spinner position.
		int progressOffset = getResources().getDimensionPixelSize(R.dimen.actionbar_size) + getResources().getDimensionPixelSize(R.dimen.tabstrip_size);
		int offsetMultiplier = helper.dipToPixels(Lounge.context, 22.0F);
		// On non-tablets the spinner ends 22 dp below progressOffset; on tablets it also scales in
		// and starts 40 dp above that offset.
		if (!helper.isTablet(Lounge.context)) {
			swipeRefresh.setProgressViewOffset(false, 0, progressOffset + offsetMultiplier);
		}else {
			swipeRefresh.setProgressViewOffset(true, progressOffset - helper.dipToPixels(Lounge.context, 40.0F), progressOffset + offsetMultiplier);
		}
		gridView.setPadding(hPadding, progressOffset, hPadding, 0);
		// With clipToPadding off, rows scroll through the top padding instead of being cut at it;
		// the attachList call after this passes 1 where the artists page passes 0.
		gridView.setClipToPadding(false);
		((SettingsFragment)getParentFragment()).headerScroller.attachList(gridView, swipeRefresh, true, progressOffset, 1);
		if (Lounge.mAllowLStyle) {
			gridView.setBackgroundColor(0xffffffff);
			gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.groups_col_num_material));
		}
		reloadAlbums();
		// Image loading pauses while the grid scrolls or flings.
		gridView.setOnScrollListener(new com.nostra13.universalimageloader.core.assist.PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), true, true));
		gridView.setOnItemClickListener(new AlbumClickListener3(this));
		return view;
	}
}
