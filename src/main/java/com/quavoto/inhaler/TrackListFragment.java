/*
 * Lists tracks in one of three modes set by arguments: an artist's top tracks or the account's
 * recent tracks, which LoadTracksTask fetches from Last.fm, or an album's audios read from local
 * caches. Top and recent modes fill tracks and bind them through showTracks. Album mode fills
 * audios and binds them through showAudios, and each bind sets its own click and long-click
 * listeners. Saved state overrides arguments, so a restored fragment skips loading, and tapping a
 * track builds playable audio entries and opens the player.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quavoto.inhaler.LastfmApi.Album;
import com.quavoto.inhaler.LastfmApi.LastfmClient;
import com.quavoto.inhaler.LastfmApi.Track;
import com.perm.kate.api.Audio;

import java.util.ArrayList;

public class TrackListFragment extends Fragment {
	
	/**
	 * Mode codes; mode comes from the "mode" argument, and any other value leaves the list empty.
	 */
	public static int modeTopTracks = 1, modeAlbum = 2, modeRecent = 3;
	int mode; //modeTopTracks, modeAlbum or modeRecent
	String artistName;
	com.perm.kate.api.Api api;
	LastfmClient lastfmClient;
	/**
	 * Raw lists: tracks holds Last.fm Track objects and audios holds cached Audio objects; both
	 * are saved as parcelable lists across recreation.
	 */
	ArrayList audios, tracks;
	Album album;
	TrackListAdapter trackAdapter;
	ProgressBar progressBar;
	ListView listView;
	
	/**
	 * Builds audios from the album's cache table. Each row gives an audio id and owner id, and
	 * only pairs found in the audio cache are added, in row order. A row that throws while being
	 * read is skipped. An empty table leaves audios empty but not null, so showAudios still binds
	 * an empty list.
	 */
	public void loadCachedAudios() {
		audios = new ArrayList();
		AlbumCacheHelper cache = new AlbumCacheHelper(getActivity(), album);
		AudioCacheDatabase scache = new AudioCacheDatabase(this.getActivity());
		SQLiteDatabase db = cache.getWritableDatabase();
		cache.setupDatabase(db);
		// The audio cache table is created before hasAudio and findAudio read from it.
		scache.createTable(scache.getWritableDatabase());
		Cursor cursor = db.query(cache.buildTableName(), null, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			int audioIdIndex = cursor.getColumnIndex("audio_id");
			int ownerIdIndex = cursor.getColumnIndex("audio_owner_id");
			do {
				try {
					long aid = cursor.getLong(audioIdIndex), oid = cursor.getLong(ownerIdIndex);
					if (scache.hasAudio(aid, oid)) {
						Audio audio = scache.findAudio(aid, oid);
						audios.add(audio);
					}
				} catch (Exception ex) {
					//ignore
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		scache.close();
		cache.close();
		showAudios();
	}
	
	/**
	 * Turns every Last.fm track into an Audio marked needSearch with artist, title, duration and
	 * cover, then starts the audio service with that list at firstIndex and opens the player.
	 * firstIndex indexes tracks directly because the adapter is built from the same list, e.g.
	 * tapping the third row starts at index 2. Does nothing while tracks is null.
	 */
	void playTracks(int firstIndex) {
		if (tracks != null) {
			ArrayList list = new ArrayList();
			for (int i = 0; i < tracks.size(); i++) {
				Audio audio = new Audio();
				Track track = (Track) tracks.get(i);
				String url = null;
				// The cover prefers image_extralarge, falls back to image_large, and stays null when neither is set.
				if (track.album != null) {
					if (track.album.image_extralarge != null) url = track.album.image_extralarge;
					else if (track.album.image_large != null) url = track.album.image_large;
				}
				audio.artist = track.artist.name;
				audio.title = track.name;
				audio.needSearch = true;
				audio.duration = track.duration;
				audio.image_url = url;
				list.add(audio);
			}
			helper.startAudioService(Lounge.context, list, firstIndex);
			Intent intent = new Intent(getActivity().getApplicationContext(), MainFragmentActivity.class);
			intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
			startActivity(intent);
		}
	}
	
	public void showAudios() {
		// A null list means nothing has loaded yet; an empty list still replaces the adapter.
		if (audios != null) {
			AudioAdapter audioAdapter = new AudioAdapter(getActivity(), audios, false);
			listView.setAdapter(audioAdapter);
			listView.setOnItemClickListener(new AudioClickListener2(this));
			listView.setOnItemLongClickListener(new AudioLongClickListener(this, audioAdapter));
		}
	}
	
	void showTracks() {
		if (tracks != null) {
			// Kept in a field because TrackLongClickListener2 reads items from it by position.
			trackAdapter = new TrackListAdapter(getActivity(), tracks);
			listView.setAdapter(trackAdapter);
			listView.setOnItemClickListener(new TrackClickListener2(this));
			listView.setOnItemLongClickListener(new TrackLongClickListener2(this));
		}
	}
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Last.fm client built here is the one LoadTracksTask uses for fetching.
		api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID, getActivity());
		lastfmClient = new LastfmClient(Const.LASTFM_API_KEY, getActivity(), null);
		Bundle arguments = getArguments();
		if (arguments != null) {
			artistName = arguments.getString("name");
			mode = arguments.getInt("mode");
			album = (Album) arguments.getParcelable("album");
		}
		// Saved state is read after arguments, so restored values win; restored tracks or audios
		// let onCreateView skip loading.
		if (savedInstanceState != null) {
			mode = savedInstanceState.getInt("mode");
			artistName = savedInstanceState.getString("artist_name");
			tracks = savedInstanceState.getParcelableArrayList("tracks");
			audios = savedInstanceState.getParcelableArrayList("audios");
			album = (Album) savedInstanceState.getParcelable("album");
		}
	}

	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.artist_list_fragment, menu);
		// The album info item is shown only in album mode, where album is set.
		menu.findItem(R.id.info).setVisible(mode == modeAlbum);
	}
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.vk_friends_page, null);
		SwipeRefreshLayout pull = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		// Pull-to-refresh is turned off, so this list is never reloaded by a swipe.
		pull.setEnabled(false);
		((AwesomeActivity)getActivity()).getSupportActionBar().setTitle(artistName);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		listView = (ListView) v.findViewById(R.id.lvContacts);
		setHasOptionsMenu(true);
		((AwesomeActivity)getActivity()).setSubPage(true);
		int baseHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_size);
		helper.dipToPixels(Lounge.context, 22f);
		// The list is padded by the action bar height and drawn with clipping off, so rows scroll
		// under the header while the first row starts below it.
		listView.setPadding(0, baseHeight, 0, 0);
		listView.setClipToPadding(false);
		HeaderScrollController scrollCtrl = new HeaderScrollController(null, baseHeight);
		scrollCtrl.addHeader(((AwesomeActivity)getActivity()).getHeaderView(), false, null);
		scrollCtrl.attachList(listView, null, true, baseHeight, 0);
		// Top and recent modes share loading: a fresh fragment starts LoadTracksTask, and a
		// restored one binds its saved tracks at once. The titles set here replace the artist name
		// set above.
		if (mode == modeTopTracks || mode == modeRecent) {
			String header;
			if (mode == modeTopTracks) {
				header = String.format(getString(R.string.top_tracks_of), artistName);
				((AwesomeActivity)getActivity()).getSupportActionBar().setTitle(header);
			}
			if (mode == modeRecent) {
				((AwesomeActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.recently_played));
			}
			// Runs on the thread pool, so it does not wait behind other AsyncTasks in the serial
			// queue.
			if (tracks == null) new LoadTracksTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
			else showTracks();
		}
		// Album mode reads the cache synchronously; the title needs album, which must come from
		// arguments or saved state.
		if (mode == modeAlbum) {
			if (audios == null) loadCachedAudios();
			else showAudios();
			((AwesomeActivity)getActivity()).getSupportActionBar().setTitle(album.artist.name + " - " + album.name);
		}
		return v;
	}
	
	/**
	 * Handles only the info item, but returns true for every item, so other menu items are
	 * consumed here too.
	 */
	@Override public boolean onOptionsItemSelected(MenuItem mi) {
		switch (mi.getItemId()) {
		case R.id.info:
			Intent intent;
			// Album info opens in a floating activity on tablets and in the full-screen activity
			// otherwise.
			if (helper.isTablet(Lounge.context)) intent = new Intent(getActivity(), FloatingActivity.class);
			else intent = new Intent(getActivity(), MainFragmentActivity.class);
			intent.putExtra("fragment", Const.FRAGMENT_CODE_ALBUM_INFO);
			intent.putExtra("albumName", album.name);
			intent.putExtra("artistName", album.artist.name);
			getActivity().startActivity(intent);
			break;
		}
		return true;
	}
	
	/**
	 * Saves everything onCreate restores, so mode, artist, album and any loaded lists survive
	 * recreation.
	 */
	@Override public void onSaveInstanceState(Bundle outstate) {
		super.onSaveInstanceState(outstate);
		outstate.putString("artist_name", artistName);
		outstate.putParcelableArrayList("tracks", tracks);
		outstate.putInt("mode", mode);
		outstate.putParcelable("album", album);
		outstate.putParcelableArrayList("audios", audios);
	}
}
