/*
 * Shows either albums or artists from Last.fm in a grid, chosen by an integer mode. onCreate reads
 * the artist name and mode from the arguments and lets saved state override them and restore lists
 * that were already loaded. onCreateView sets the action bar title for the mode, then either shows
 * the restored list or starts AlbumsLoadTask3 or ArtistsLoadTask. Those tasks write this
 * fragment's lists, grid and progress bar directly and finish by calling showAlbums or
 * showArtists, which pair an adapter with its matching click listener.
 */
package com.quavoto.inhaler;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;

import java.util.ArrayList;

public class LastfmGridFragment extends Fragment {

	String artistName;
	GridView gridView;
	AlbumListAdapter albumAdapter;
	ArtistListAdapter artistAdapter;
	ArrayList albums;
	ArrayList artists;
	/**
	 * Holds one of the MODE_ constants. A missing "mode" argument reads as 0, which matches no
	 * mode, so no mode title is set and nothing loads.
	 */
	int mode;
	ProgressBar progressBar;

	com.quavoto.inhaler.LastfmApi.LastfmClient lastfmApi;

	com.perm.kate.api.Api vkApi;
	
	/**
	 * The values are distinct, so onCreateView and the load tasks can tell the album modes (1, 3)
	 * from the artist modes (2, 4).
	 */
	public static int MODE_ALBUMS = 1;
	public static int MODE_SIMILAR = 2;
	public static int MODE_TOP_ALBUMS = 3;
	public static int MODE_TOP_ARTISTS = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		vkApi = new com.perm.kate.api.Api(Account.access_token, Const.API_ID,
				this.getActivity());

		lastfmApi = new com.quavoto.inhaler.LastfmApi.LastfmClient(
				Const.LASTFM_API_KEY, this.getActivity(), null);

		Bundle extras = this.getArguments();
		if (extras != null) {
			artistName = extras.getString("name");
			mode = extras.getInt("mode");
		}

		// Saved state is applied after the arguments, so on recreation the saved mode, name and
		// lists win. The arguments use the key "name", but saved state uses "artist_name".
		if (savedInstanceState != null) {
			mode = savedInstanceState.getInt("mode");
			artistName = savedInstanceState.getString("artist_name");
			albums = savedInstanceState.getParcelableArrayList("albums");
			artists = savedInstanceState.getParcelableArrayList("artists");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("artist_name", artistName);
		// Saving the loaded lists lets onCreateView show them directly after recreation instead of
		// fetching them again.
		outState.putParcelableArrayList("albums", albums);
		outState.putParcelableArrayList("artists", artists);
		outState.putInt("mode", mode);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.last_fm_grid_page, null);

		((AwesomeActivity) getActivity()).getSupportActionBar().setTitle(artistName);

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

		gridView = (GridView) view.findViewById(R.id.gridView);
		if (Lounge.mAllowLStyle) {
			gridView.setNumColumns(getActivity().getResources().getInteger(
					R.integer.groups_col_num_material));
			gridView.setBackgroundColor(Color.WHITE);
		}

		if (mode == MODE_ALBUMS || mode == MODE_TOP_ALBUMS) {
			if (mode == MODE_ALBUMS) {
				final String albumsOf = getString(R.string.albums_of);
				((AwesomeActivity) getActivity()).getSupportActionBar().setTitle(String.format(albumsOf, artistName));
			} else if (mode == MODE_TOP_ALBUMS) {
				((AwesomeActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.top_albums));
			}
			
			// A null list means nothing was restored or loaded yet. The task fills it and calls
			// showAlbums itself.
			if (albums == null) {
				AlbumsLoadTask3 task = new AlbumsLoadTask3(this);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
			} else {
				showAlbums();
			}
		} else if (mode == MODE_SIMILAR || mode == MODE_TOP_ARTISTS) {
			if (mode == MODE_SIMILAR) {
				final String similarTo = getString(R.string.similar_to);
				((AwesomeActivity) getActivity()).getSupportActionBar().setTitle(String.format(similarTo, artistName));
			} else if (mode == MODE_TOP_ARTISTS) {
				((AwesomeActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.top_artists));
			}
			
			if (artists == null) {
				ArtistsLoadTask task = new ArtistsLoadTask(this);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
			} else {
				showArtists();
			}
		}
		
		((AwesomeActivity)getActivity()).setHeaderVisible(true);
		
		int actionBarSize = getResources().getDimensionPixelSize(R.dimen.actionbar_size);
		com.quavoto.inhaler.helper.dipToPixels(Lounge.context, 22.0F);
		// Top padding equal to the action bar height, with clipToPadding off, lets the first row
		// start below the header and still scroll under it.
		gridView.setPadding(0, actionBarSize, 0, 0);
		
		gridView.setClipToPadding(false);
		HeaderScrollController helper = new HeaderScrollController(null, actionBarSize);
		helper.addHeader(((AwesomeActivity)getActivity()).getHeaderView(), false, null);
		
		helper.attachList(gridView, null, true, actionBarSize);

		return view;
	}

	void showAlbums() {
		// Does nothing while albums is null, so a call made before a load finishes leaves the grid
		// unchanged.
		if (albums != null) {
			albumAdapter = new AlbumListAdapter(getActivity(), albums, false);
			gridView.setAdapter(albumAdapter);
			gridView.setOnItemClickListener(new AlbumClickListener4(this));
		}
	}

	void showArtists() {
		if (artists != null) {
			artistAdapter = new ArtistListAdapter(getActivity(), artists);
			gridView.setAdapter(artistAdapter);
			gridView.setOnItemClickListener(new ArtistClickListener4(this));
		}
	}
}
