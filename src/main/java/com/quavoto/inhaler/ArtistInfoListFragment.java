/*
 * Lists tracks for one artist in one of two modes: top tracks fetched from Last.fm in a background
 * task, or the tracks of one album rebuilt from two local cache databases. onCreate takes the
 * name, mode and album from the arguments, then lets saved state replace them and restore lists
 * loaded earlier, so onCreateView loads only while a list is still null. A tap hands the whole
 * list to the audio service and opens the player; a long press opens a menu of artist info,
 * search, add to queue and, in cached mode, similar tracks. The options menu shows an album info
 * action only in cached album mode.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quavoto.inhaler.LastfmApi.Album;
import com.quavoto.inhaler.LastfmApi.Track;
import com.perm.kate.api.Api;
import com.perm.kate.api.Audio;

import java.util.ArrayList;

public class ArtistInfoListFragment extends Fragment
{
	String artistName;
	ArrayList<Track> tracks;
	ArrayList<Audio> audios;
	/**
	 * Used in MODE_CACHED_ALBUM_TRACKS to pick the album cache table and to build the title and
	 * the info action's extras.
	 */
	Album album;
	Api api;
	com.quavoto.inhaler.LastfmApi.Api lastfmAPI;
	int mode;

	public static int MODE_TOP_TRACKS = 1;
	public static int MODE_CACHED_ALBUM_TRACKS = 2;

	public static ArtistInfoListFragment newInstance(Bundle bundle)
	{
		ArtistInfoListFragment f = new ArtistInfoListFragment();
		f.setArguments(bundle);
		return f;
	}

	ProgressBar progressBar;
	ArtistTracksAdapter tracksAdapter;
	ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.vk_friends_page, null);
		getActivity().getActionBar().setTitle(artistName);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		listView = (ListView) v.findViewById(R.id.lvContacts);
		setHasOptionsMenu(true);
		if (mode == MODE_TOP_TRACKS)
		{
			String title = String.format(getString(R.string.top_tracks_of),
					artistName);
			getActivity().getActionBar().setTitle(title);
			if (tracks == null)
				new GetTopTracks().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, null);
			else
				setTopTracks();
		}
		else if (mode == MODE_CACHED_ALBUM_TRACKS)
		{
			// Unlike the top tracks path, the cache is read synchronously on the UI thread; the
			// title line after it reads album.artist.name, so this mode needs the album argument.
			if(audios==null)
				getAudios();
			else
				setCachedAudios();
			getActivity().getActionBar().setTitle(
					album.artist.name + " - " + album.name);
		}
		return v;
	}
	
	
	/**
	 * Walks every row of the album's cache table, takes its audio_id and audio_owner_id, and keeps
	 * only pairs the music cache also holds. For example, three album rows of which one is missing
	 * from the music cache yield two audios, in table order. It then binds the result through
	 * setCachedAudios.
	 */
	public void getAudios()
	{
		// A fresh list means a reload replaces earlier results rather than appending to them.
		audios = new ArrayList<Audio>();
		AlbumcCacheDBHelper albumcCacheDBHelper = new AlbumcCacheDBHelper(
				getActivity(), album);
		MusicCacheDBHelper musicCacheDBHelper = new MusicCacheDBHelper(
				getActivity());
		SQLiteDatabase albDB = albumcCacheDBHelper.getWritableDatabase();
		albumcCacheDBHelper.cr(albDB);
		SQLiteDatabase musDB = musicCacheDBHelper.getWritableDatabase();
		musicCacheDBHelper.cr(musDB);
		Cursor c = albDB.query(albumcCacheDBHelper.getName(), null, null, null,
				null, null, null);
		// moveToFirst returns false on an empty table, leaving the list empty and the view with no
		// rows.
		if (c.moveToFirst())
		{
			int id = c.getColumnIndex("audio_id");
			int owner_id = c.getColumnIndex("audio_owner_id");
			do
			{
				// An exception for one row is swallowed, so that row is skipped and the loop
				// continues.
				try
				{
					long idid = c.getLong(id);
					long owid = c.getLong(owner_id);
					if (musicCacheDBHelper.exists(idid, owid))
					{
						Audio audio = musicCacheDBHelper.get(idid, owid);
						audios.add(audio);
					}
				}
				catch (Exception e)
				{
				}
			} while (c.moveToNext());
		}
		// Cursor and both helpers are closed before binding; the built Audio objects already sit
		// in the list.
		c.close();
		musicCacheDBHelper.close();
		albumcCacheDBHelper.close();
		setCachedAudios();
	}

	public void setCachedAudios()
	{
		if (audios != null)
		{
			final VkMusicAdapter adapter = new VkMusicAdapter(getActivity(),
					audios, false);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3)
				{
					// The service receives the whole cached list and the tapped index, not just
					// the tapped track.
					helper.startAudioService(getActivity(), audios, position);
					Intent intent = new Intent(getActivity()
							.getApplicationContext(),
							MainFragmentActivity.class);
					intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
					startActivity(intent);
				}
			});
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id)
				{
					final Audio au = adapter.getItem(position);
					// The dialog reports the chosen row by its index in this array, so reordering
					// it requires matching changes to the switch cases.
					String[] items = { getString(R.string.performer_info),
							getString(R.string.goToSearch),
							getString(R.string.similar_tracks),
							getString(R.string.add_to_queue) };
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setItems(items, new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							if (au != null)
								switch (which)
								{
								case 0:
									// go to artist info
									Intent intent = new Intent(getActivity(),
											MainFragmentActivity.class);
									intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
									intent.putExtra("name", au.artist);
									getActivity().startActivity(intent);
									break;
								case 1:
									// search
									Intent in = new Intent(getActivity(),
											MainFragmentActivity.class);
									in.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
									in.putExtra("query", au.artist);
									in.putExtra("tabCode", Const.TAB_CODE_MUSIC);
									getActivity().startActivity(in);
									break;
								case 2:
									// similar tracks
									Intent ii;
									if (!helper.isTablet(getActivity()))
										ii = new Intent(getActivity(),
												MainFragmentActivity.class);
									else
										ii = new Intent(getActivity(),
												FloatingActivity.class);
									ii.putExtra("fragment", Const.FRAGMENT_CODE_RECOMMENDED_TRACKS);
									ii.putExtra("new", true);
									// The target joins owner id and audio id with an underscore;
									// owner 5 and aid 42 give "5_42".
									ii.putExtra("target", String.valueOf(au.owner_id)
											+ "_" + String.valueOf(au.aid));
									ii.putExtra("title", au.artist+" - "+au.title);
									getActivity().startActivity(ii);
									break;
								case 3:
									// add to queue
									helper.audioServiceAddAudio(getActivity(),
											au);
									break;
								}
						}
					});
					builder.setTitle(au.artist + " - " + au.title);
					builder.show();
					return true;

				}

			});
		}
	}

	/**
	 * Converts every Last.fm track into an Audio flagged needSearch, keeping artist, title,
	 * duration and artwork, then gives the full list and the tapped position to the audio service
	 * and opens the player screen. Does nothing while tracks is null.
	 */
	void startPlayback(int position)
	{
		if (tracks != null)
		{
			ArrayList<Audio> audios = new ArrayList<Audio>();
			for (int i = 0; i < tracks.size(); i++)
			{
				Audio audio = new Audio();
				Track track = tracks.get(i);
				String imageSize = null;
				// Artwork prefers the extra-large album image, then the large one; with no album,
				// or neither size present, the image URL stays null.
				if (track.album != null)
				{
					if (track.album.image_extralarge != null)
					{
						imageSize = track.album.image_extralarge;
					}
					else if (track.album.image_large != null)
					{
						imageSize = track.album.image_large;
					}
				}
				audio.artist = track.artist.name;
				audio.title = track.name;
				audio.needSearch = true;
				audio.duration = track.duration;
				audio.image_url = imageSize;
				audios.add(audio);
			}
			helper.startAudioService(getActivity(), audios, position);
			Intent intent = new Intent(
					getActivity().getApplicationContext(),
					MainFragmentActivity.class);
			intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
			startActivity(intent);
		}
	}

	void setTopTracks()
	{
		if (tracks != null)
		{
			tracksAdapter = new ArtistTracksAdapter(getActivity(), tracks);
			listView.setAdapter(tracksAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3)
				{
					startPlayback(position);
				}
			});
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						int position, long arg3)
				{
					// Builds a single Audio for the pressed row with the same mapping as
					// startPlayback; the dialog actions use only this object.
					final Audio audio = new Audio();
					Track track = tracksAdapter.getItem(position);
					ArrayList<Audio> audios = new ArrayList<Audio>();
					String imageSize = null;
					if (track.album != null)
					{
						if (track.album.image_extralarge != null)
						{
							imageSize = track.album.image_extralarge;
						}
						else if (track.album.image_large != null)
						{
							imageSize = track.album.image_large;
						}
					}
					audio.artist = track.artist.name;
					audio.title = track.name;
					audio.needSearch = true;
					audio.duration = track.duration;
					audio.image_url = imageSize;
					audios.add(audio);
					// This menu has no similar tracks entry, so index 2 here means add to queue,
					// unlike the cached-audio menu where it is 3.
					String[] items = { getString(R.string.performer_info),
							getString(R.string.goToSearch),
							getString(R.string.add_to_queue) };
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setItems(items, new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							if (audio != null)
								switch (which)
								{
								case 0:
									// go to artist info
									Intent intent = new Intent(getActivity(),
											MainFragmentActivity.class);
									intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
									intent.putExtra("name", audio.artist);
									getActivity().startActivity(intent);
									break;
								case 1:
									// search
									Intent in = new Intent(getActivity(),
											MainFragmentActivity.class);
									in.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
									in.putExtra("query", audio.artist);
									in.putExtra("tabCode", Const.TAB_CODE_MUSIC);
									getActivity().startActivity(in);
									break;
								case 2:
									// add to queue
									helper.audioServiceAddAudio(getActivity(),
											audio);
									break;
								}

						}
					});
					builder.setTitle(audio.artist + " - " + audio.title);
					builder.show();
					return true;
				}
			});
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("artist_name", artistName);
		outState.putParcelableArrayList("tracks", tracks);
		outState.putInt("mode", mode);
		// Album is saved as well, since cached album mode needs it to rebuild its title and its
		// info action after recreation.
		outState.putParcelable("album", album);
		outState.putParcelableArrayList("audios", audios);
	}

	@Override
	public void onCreate(Bundle saved)
	{
		super.onCreate(saved);
		api = new Api(Account.access_token, Const.API_ID, getActivity());
		lastfmAPI = new com.quavoto.inhaler.LastfmApi.Api(
				Const.LASTFM_API_KEY, getActivity(), null);
		final Bundle args = getArguments();
		if (args != null)
		{
			artistName = args.getString("name");
			mode = args.getInt("mode");
			album=(Album)args.getParcelable("album");
		}
		// Read after the arguments, so saved values win on recreation.
		if (saved != null)
		{
			mode = saved.getInt("mode");
			artistName = saved.getString("artist_name");
			tracks = saved.getParcelableArrayList("tracks");
			audios = saved.getParcelableArrayList("audios");
			album = (Album)saved.getParcelable("album");
		}
	}

	class GetTopTracks extends AsyncTask<Object, Void, Void>
	{

		Animation animation;
		int type = 0;
		boolean success = true;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.fade_in);
		}

		@Override
		protected Void doInBackground(Object... arg0)
		{
			try
			{
				// Assigned straight into the field off the UI thread; setTopTracks reads it in
				// onPostExecute.
				tracks = lastfmAPI.getArtistTopTrack(artistName, null, 200);
			}
			catch (Exception e)
			{
				// On failure nothing is bound and the progress bar stays visible.
				success = false;
				helper.WriteError("Can't get audios. " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			try
			{
				if (success)
				{
					setTopTracks();
					listView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					listView.startAnimation(animation);
				}
			}
			catch (Exception e)
			{
				helper.WriteError("Can't set audios. " + e.getMessage());
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.artist_list_fragment, menu);
		MenuItem info = menu.findItem(R.id.info);
		// The info action appears only in cached album mode, the mode that relies on album being
		// set.
		info.setVisible(mode == MODE_CACHED_ALBUM_TRACKS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.info:
			Intent intent;
			if (helper.isTablet(getActivity()))
			{
				intent = new Intent(getActivity(), FloatingActivity.class);
			}
			else
			{
				intent = new Intent(getActivity(), MainFragmentActivity.class);
			}
			intent.putExtra("fragment", Const.FRAGMENT_CODE_ALBUM_INFO);
			intent.putExtra("albumName", album.name);
			intent.putExtra("artistName", album.artist.name);
			getActivity().startActivity(intent);
			break;

		}
		// Returns true for every item, including ids the switch does not match.
		return true;
	}

}
