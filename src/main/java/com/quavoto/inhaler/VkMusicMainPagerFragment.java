/*
 * Shows a user's audio library as four swipeable tabs inside a ViewPager: songs, artists,
 * playlists and genres. The library is loaded in the background. GetMusic fetches songs and
 * playlists. For the signed-in user it fills the shared Account lists, and for anyone else it
 * fills this fragment's own fields. Its onPostExecute then pushes adapters into the four child
 * fragments. The artist and genre tabs build their lists by grouping the songs, and a tap on any
 * group opens MainFragmentActivity with the matching songs. Every child list is registered with
 * the host activity's pull-to-refresh attacher, so a pull on any tab calls refresh, which runs
 * GetMusic again.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.perm.kate.api.Api;
import com.perm.kate.api.Artist;
import com.perm.kate.api.Audio;
import com.perm.kate.api.AudioAlbum;
import com.perm.kate.api.Genre;
import com.perm.kate.api.Group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class VkMusicMainPagerFragment extends Fragment implements PullToRefreshAttacher.OnRefreshListener {

	/**
	 * Id of the user whose music is shown; read from the "user_id" argument in onCreate and left
	 * at 0 when there are no arguments.
	 */
	long uid;
	ViewPager pager;
	PagerAdapter pagerAdapter;
	/**
	 * Created in onCreate only when Account.access_token is set; the background tasks of the child
	 * fragments reach it through getParentFragment().
	 */
	public Api api;
	/**
	 * Assigned in onCreateView; extractGenres reads it to turn genre ids into names for sorting.
	 */
	Context context;

	Boolean tabletMode = false;
	/**
	 * Taken from the host activity in onCreateView; shared by all four tabs and by GetMusic to
	 * start and stop the refresh indicator.
	 */
	PullToRefreshAttacher mPullToRefreshAttacher;

	MusicFragment songsFragment;
	/**
	 * True when uid equals the signed-in Account.user_id; data is then read from and written to
	 * the shared Account lists instead of this fragment's fields.
	 */
	public Boolean myProfile = false;
	Animation fadein, fadeout;
	GenresFragment genresFragment;
	PlaylistsFragment playlistsFragment;
	ArtistsFragment artistsFragment;
	PagerSlidingTabStrip tabs;
	ArrayList<Group> groups = new ArrayList<Group>();
	/**
	 * Songs of another user, filled only when myProfile is false; GetMusic replaces the whole list
	 * object on each load rather than refilling it.
	 */
	ArrayList<Audio> music = new ArrayList<Audio>();
	/**
	 * Playlists of another user; for the signed-in user they live in Account.vkAudioPlaylists
	 * instead.
	 */
	ArrayList<AudioAlbum> playlists = new ArrayList<AudioAlbum>();
	/**
	 * Per-instance counterpart of Account.musicGet for another user's music; set after a
	 * successful load so onViewCreated does not fetch again.
	 */
	boolean musicGet = false;
	/**
	 * Reset to true in onCreateView before the navigation callbacks are installed, so the listener
	 * can tell its first call apart.
	 */
	boolean initializing = true;
	/**
	 * Kept on the retained fragment so onCreateView can show the upload dialog again after the
	 * view is rebuilt.
	 */
	AudioUploadDialog audioUploader;

	/**
	 * Tab listing artists grouped from the songs; its adapter is built here only when the
	 * signed-in user's music is already loaded, and otherwise GetMusic.onPostExecute sets or
	 * refills it.
	 */
	public static class ArtistsFragment extends Fragment {
		ListView listView;
		VkArtistsAdapter adapter;
		TextView centralTextView;

		/**
		 * Shows the empty-list text when there is no adapter yet or it has zero rows, and hides it
		 * otherwise; any exception, such as getActivity() returning null after detachment, is
		 * caught and ignored.
		 */
		public void checkForEmptyAudios() {
			try {
				if (adapter != null)
					if (adapter.getCount() == 0) {
						centralTextView.setVisibility(View.VISIBLE);
						centralTextView.setText(getActivity().getResources()
								.getString(R.string.empty_list));
					} else {
						centralTextView.setVisibility(View.GONE);
					}
				else {
					centralTextView.setVisibility(View.VISIBLE);
					centralTextView.setText(getActivity().getResources()
							.getString(R.string.empty_list));
				}
			} catch (Exception e) {

			}
		}

		/**
		 * Creates an instance without reading args; onCreateView takes all its state from the
		 * parent fragment and Account.
		 */
		public static ArtistsFragment newInstance(Bundle args) {
			ArtistsFragment fragment = new ArtistsFragment();
			return fragment;
		}

		@Override
		public View onCreateView(final LayoutInflater inflater,
				final ViewGroup container, Bundle savedInstanceState) {
			// The friends-page layout supplies the list and the central text view that carries the
			// empty message.
			View v = inflater.inflate(R.layout.vk_friends_page, null);

			listView = (ListView) v.findViewById(R.id.lvContacts);
			centralTextView = (TextView) v.findViewById(R.id.textView);
			// For the signed-in user with songs already loaded, artists are grouped straight from
			// the shared Account.vkMusic; in every other case the adapter stays null here.
			if (Account.musicGet
					&& ((VkMusicMainPagerFragment) getParentFragment()).myProfile)
				adapter = new VkArtistsAdapter(getActivity(),
						extractArtists(Account.vkMusic));
			else if (!((VkMusicMainPagerFragment) getParentFragment()).myProfile
					&& ((VkMusicMainPagerFragment) getParentFragment()).music != null)
				;

			// A null adapter leaves the list blank, and checkForEmptyAudios then shows the empty
			// text until GetMusic installs an adapter.
			if (adapter != null)
				listView.setAdapter(adapter);
			checkForEmptyAudios();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position,
						long id) {
					// Songs are filtered from the same source the list was built from: the shared
					// Account list for the signed-in user, the parent's music field otherwise.
					Artist artist = adapter.getItem(position);
					ArrayList<Audio> audios;
					if (((VkMusicMainPagerFragment) getParentFragment()).myProfile)
						audios = getAudiosByArtist(Account.vkMusic, artist);
					else
						audios = getAudiosByArtist(
								((VkMusicMainPagerFragment) getParentFragment()).music,
								artist);

					// MainFragmentActivity gets the matching songs as an extra, a flag marking
					// them as one artist's, and the artist name as title.
					Intent intent = new Intent(getActivity(),
							MainFragmentActivity.class);
					intent.putExtra("fragment", Const.FRAGMENT_CODE_MUSIC_SINGLE_FRAGMENT);
					intent.putExtra("new", true);
					intent.putExtra("audios", audios);
					intent.putExtra("artists", true);
					intent.putExtra("title", artist.artistName);
					getActivity().startActivity(intent);
				}
			});
			((VkMusicMainPagerFragment) getParentFragment())
					.mPullToRefreshAttacher.addRefreshableView(listView,
							(VkMusicMainPagerFragment) getParentFragment());
			// Registering with the parent's attacher makes a pull on this list call the parent's
			// onRefreshStarted, which reloads all four tabs.
			return v;
		}

		/**
		 * Case-insensitive exact match on the artist name, keeping source order; e.g. songs by
		 * "Abc", "abc" and "Abcd" against artist "ABC" yield the first two. A null list or artist
		 * gives an empty list.
		 */
		public static ArrayList<Audio> getAudiosByArtist(ArrayList<Audio> audios,
				Artist artist) {
			ArrayList<Audio> au = new ArrayList<Audio>();
			if (audios != null && artist != null)
				for (int t = 0; t < audios.size(); t++) {
					if (audios.get(t).artist.toLowerCase().equals(
							artist.artistName.toLowerCase()))
						au.add(audios.get(t));

				}
			return au;
		}
	}

	/**
	 * Tab listing playlists; for the signed-in user it also offers creating playlists from the
	 * options menu and deleting them with a long press, and either action reloads everything
	 * through the parent's refresh.
	 */
	public static class PlaylistsFragment extends Fragment {
		ListView listView;
		TextView centralTextView;
		VkPlaylistsAdapter adapter;

		/**
		 * Same empty-state rule as the artists tab: no adapter or zero rows shows the text.
		 */
		public void checkForEmptyAudios() {
			try {
				if (adapter != null)
					if (adapter.getCount() == 0) {
						centralTextView.setVisibility(View.VISIBLE);
						centralTextView.setText(getActivity().getResources()
								.getString(R.string.empty_list));
					} else {
						centralTextView.setVisibility(View.GONE);
					}
				else {
					centralTextView.setVisibility(View.VISIBLE);
					centralTextView.setText(getActivity().getResources()
							.getString(R.string.empty_list));
				}
			} catch (Exception e) {

			}
		}

		public static PlaylistsFragment newInstance(Bundle args) {
			PlaylistsFragment fragment = new PlaylistsFragment();
			return fragment;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			case R.id.add:
				// The typed name is passed as entered to CreatePlaylist on the thread pool; Cancel
				// only closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle(getString(R.string.new_playlist));
				final EditText editText = new EditText(getActivity());
				builder.setView(editText);
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								new CreatePlaylist()
										.executeOnExecutor(
												AsyncTask.THREAD_POOL_EXECUTOR,
												editText.getText().toString());
							}
						});
				builder.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
				builder.show();
				return true;
			}
			return super.onOptionsItemSelected(item);
		}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			super.onCreateOptionsMenu(menu, inflater);
			inflater.inflate(R.menu.playlists_fragment, menu);
			MenuItem add = menu.findItem(R.id.add);
			// The add item stays in the menu but is hidden when someone else's music is shown.
			if (!((VkMusicMainPagerFragment) getParentFragment()).myProfile)
				add.setVisible(false);
		}

		@Override
		public View onCreateView(final LayoutInflater inflater,
				final ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.vk_friends_page, null);

			listView = (ListView) v.findViewById(R.id.lvContacts);
			centralTextView = (TextView) v.findViewById(R.id.textView);
			// Uses the shared Account playlists once GetMusic has stored them; otherwise the
			// adapter waits for GetMusic.onPostExecute.
			if (Account.playlistsGet
					&& ((VkMusicMainPagerFragment) getParentFragment()).myProfile)
				adapter = new VkPlaylistsAdapter(getActivity(),
						Account.vkAudioPlaylists);
			else if (!((VkMusicMainPagerFragment) getParentFragment()).myProfile)
				;

			if (adapter != null)
				listView.setAdapter(adapter);
			checkForEmptyAudios();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position,
						long id) {
					AudioAlbum play = adapter.getItem(position);
					ArrayList<Audio> audios;
					// Songs of a playlist come from the same source as the list: the shared
					// Account songs or the parent's music field.
					if (((VkMusicMainPagerFragment) getParentFragment()).myProfile)
						audios = getAudiosByPlaylist(Account.vkMusic, play);
					else
						audios = getAudiosByPlaylist(
								((VkMusicMainPagerFragment) getParentFragment()).music,
								play);
					Intent intent = new Intent(getActivity(),
							MainFragmentActivity.class);
					intent.putExtra("fragment", Const.FRAGMENT_CODE_MUSIC_SINGLE_FRAGMENT);
					intent.putExtra("new", true);
					intent.putExtra("audios", audios);
					intent.putExtra("playlists", true);
					intent.putExtra("title", play.title);
					getActivity().startActivity(intent);
				}
			});
			// Deletion is offered only when the shown user is the signed-in one; the check is made
			// once, when the view is created.
			if (((VkMusicMainPagerFragment) getParentFragment()).uid == Account.user_id)
				listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View v,
							int position, long id) {
						// Captured as final so the nested dialog callbacks can hand the same album
						// to DeletePlaylist.
						final AudioAlbum album = adapter.getItem(position);
						final String[] items = { getString(R.string.delete) };
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setItems(items,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Item 0 is the only entry, delete, and it asks for
										// confirmation before DeletePlaylist runs.
										if (album != null)
											switch (which) {
											case 0:
												AlertDialog.Builder builder1 = new AlertDialog.Builder(
														getActivity());
												builder1.setMessage(PlaylistsFragment.this
														.getString(R.string.areYouSure));
												builder1.setTitle(PlaylistsFragment.this
														.getString(R.string.delete));
												builder1.setPositiveButton(
														getString(R.string.yes),
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																new DeletePlaylist()
																		.executeOnExecutor(
																				AsyncTask.THREAD_POOL_EXECUTOR,
																				album);
															}
														});
												builder1.setNegativeButton(
														getString(R.string.cancel),
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {
															}
														});
												builder1.show();
												break;
											default:
												break;
											}

									}
								});
						builder.show();
						return true;
					}
				});
			((VkMusicMainPagerFragment) getParentFragment())
					.mPullToRefreshAttacher.addRefreshableView(listView,
							(VkMusicMainPagerFragment) getParentFragment());
			return v;
		}

		/**
		 * Keeps songs whose album_id equals the playlist's, in source order; e.g. a playlist with
		 * album_id 7 keeps every song with album_id 7 and drops all others.
		 */
		ArrayList<Audio> getAudiosByPlaylist(ArrayList<Audio> audios,
				AudioAlbum playlist) {
			ArrayList<Audio> au = new ArrayList<Audio>();
			if (audios != null && playlist != null)
				for (int t = 0; t < audios.size(); t++) {
					if (audios.get(t).album_id == playlist.album_id) {
						au.add(audios.get(t));
					}
				}
			return au;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Without this the add item from onCreateOptionsMenu would not appear.
			setHasOptionsMenu(true);
		}

		/**
		 * Deletes one playlist through the parent's api on a worker thread; on success it shows a
		 * toast naming it and calls the parent's refresh so every tab reloads, and on failure it
		 * only logs.
		 */
		class DeletePlaylist extends AsyncTask<Object, Void, Void> {
			boolean success = true;
			AudioAlbum au;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Object... params) {
				// Stored in a field so onPostExecute can put the title in the toast.
				au = (AudioAlbum) params[0];
				try {
					((VkMusicMainPagerFragment) getParentFragment()).api
							.deleteAudioAlbum(au.album_id, null);
				} catch (Exception e) {
					success = false;
					helper.WriteError("Can't get audios. " + e.getMessage());
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				try {
					if (success) {
						// The audio_removed format string gets the playlist title as its single
						// argument.
						String message = String.format(getString(R.string.audio_removed),au.title);
						Toast.makeText(getActivity(), message,
								Toast.LENGTH_SHORT).show();
						((VkMusicMainPagerFragment) getParentFragment())
								.refresh();
					}
				} catch (Exception e) {
					helper.WriteError("Can't set audios. " + e.getMessage());
				}

			}
		}

		/**
		 * Shows a spinner dialog while the parent's api creates a playlist with the given title,
		 * then closes it and, on success, shows a toast and refreshes the parent.
		 */
		class CreatePlaylist extends AsyncTask<Object, Void, Void> {
			ProgressDialog dialog;
			boolean success = true;
			String title;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new ProgressDialog(getActivity());
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setMessage(getString(R.string.plasewait));
				dialog.show();
			}

			@Override
			protected Void doInBackground(Object... params) {
				title = (String) params[0];
				try {
					((VkMusicMainPagerFragment) getParentFragment()).api
							.createAudioAlbum(title, null);
				} catch (Exception e) {
					success = false;
					helper.WriteError("Can't get audios. " + e.getMessage());
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				try {
					// The dialog is cancelled before the success check so it also closes after a
					// failure.
					dialog.cancel();
					if (success) {

						Toast.makeText(getActivity(),
								getString(R.string.playlist_created),
								Toast.LENGTH_SHORT).show();
						((VkMusicMainPagerFragment) getParentFragment())
								.refresh();
					}
				} catch (Exception e) {
					helper.WriteError("Can't set audios. " + e.getMessage());
				}

			}
		}
	}

	/**
	 * Groups songs by artist name ignoring case, counting songs per artist and keeping the
	 * spelling seen first; e.g. artists "B", "a", "A" give B (1) and a (2), sorted to a (2), B
	 * (1). A null or empty list returns an empty list.
	 */
	public static ArrayList<Artist> extractArtists(ArrayList<Audio> audios) {
		ArrayList<Artist> artists = new ArrayList<Artist>();
		if (audios != null && audios.size() > 0) {
			Artist artist = new Artist();
			artist.artistName = audios.get(0).artist;
			artist.songsCount++;
			artists.add(artist);

			// Each later song is compared with every artist gathered so far. A match bumps that
			// count, and reaching the last artist without a match appends a new one. The break
			// stops the loop before it reaches the entry just added.
			for (int t = 1; t < audios.size(); t++) {
				for (int i = 0; i < artists.size(); i++) {
					if (audios.get(t).artist.toLowerCase().equals(
							artists.get(i).artistName.toLowerCase())) {
						artists.get(i).songsCount++;
						break;
					}
					if (i == artists.size() - 1) {
						Artist artist1 = new Artist();
						artist1.artistName = audios.get(t).artist;
						artist1.songsCount++;
						artists.add(artist1);
						break;
					}

				}
			}
			// Final order is alphabetical ignoring case, which is the order the artists tab shows.
			Collections.sort(artists, new Comparator<Artist>() {
				public int compare(Artist s1, Artist s2) {
					return s1.artistName.compareToIgnoreCase(s2.artistName);
				}
			});
		}
		return artists;
	}

	/**
	 * A pull on any of the four tab lists lands here because each list registers this fragment as
	 * its listener.
	 */
	public @Override
	void onRefreshStarted(View view) {
		refresh();
	}

	/**
	 * Tab listing genres counted from the songs; it builds its list through the parent's
	 * extractGenres because that method needs the parent's context.
	 */
	public static class GenresFragment extends Fragment {
		public void checkForEmptyAudios() {
			try {
				if (adapter != null)
					if (adapter.getCount() == 0) {
						centralTextView.setVisibility(View.VISIBLE);
						centralTextView.setText(getActivity().getResources()
								.getString(R.string.empty_list));
					} else {
						centralTextView.setVisibility(View.GONE);
					}
				else {
					centralTextView.setVisibility(View.VISIBLE);
					centralTextView.setText(getActivity().getResources()
							.getString(R.string.empty_list));
				}
			} catch (Exception e) {

			}
		}

		ListView listView;
		VkGenresAdapter adapter;
		TextView centralTextView;

		public static GenresFragment newInstance(Bundle args) {
			GenresFragment fragment = new GenresFragment();
			return fragment;
		}

		@Override
		public View onCreateView(final LayoutInflater inflater,
				final ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.vk_friends_page, null);

			listView = (ListView) v.findViewById(R.id.lvContacts);
			centralTextView = (TextView) v.findViewById(R.id.textView);
			// As with artists, only the signed-in user's loaded songs produce an adapter here;
			// otherwise GetMusic supplies it.
			if (Account.musicGet
					&& ((VkMusicMainPagerFragment) getParentFragment()).myProfile)
				adapter = new VkGenresAdapter(getActivity(),
						((VkMusicMainPagerFragment) getParentFragment())
								.extractGenres(Account.vkMusic));
			else if (!((VkMusicMainPagerFragment) getParentFragment()).myProfile)
				;

			if (adapter != null)
				listView.setAdapter(adapter);
			checkForEmptyAudios();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position,
						long id) {
					Genre genre = adapter.getItem(position);
					ArrayList<Audio> audios;
					if (((VkMusicMainPagerFragment) getParentFragment()).myProfile)
						audios = getAudiosByGenre(Account.vkMusic, genre);
					else
						audios = getAudiosByGenre(
								((VkMusicMainPagerFragment) getParentFragment()).music,
								genre);
					Intent intent = new Intent(getActivity(),
							MainFragmentActivity.class);
					intent.putExtra("fragment", Const.FRAGMENT_CODE_MUSIC_SINGLE_FRAGMENT);
					intent.putExtra("new", true);
					intent.putExtra("audios", audios);
					intent.putExtra("genres", true);
					// The title is the genre name looked up from the numeric id, not the id
					// itself.
					intent.putExtra("title",
							helper.getGenreName(getActivity(), genre.genreId));
					getActivity().startActivity(intent);
				}
			});
			((VkMusicMainPagerFragment) getParentFragment())
					.mPullToRefreshAttacher.addRefreshableView(listView,
							(VkMusicMainPagerFragment) getParentFragment());
			return v;
		}

		/**
		 * Keeps songs whose genre_id equals the genre's id exactly, in source order; null input
		 * gives an empty list.
		 */
		ArrayList<Audio> getAudiosByGenre(ArrayList<Audio> audios, Genre genre) {
			ArrayList<Audio> au = new ArrayList<Audio>();
			if (audios != null && genre != null)
				for (int t = 0; t < audios.size(); t++) {
					if (audios.get(t).genre_id == genre.genreId) {
						au.add(audios.get(t));
					}
				}
			return au;
		}
	}

	/**
	 * Uses the same grouping as extractArtists, but keyed on genre_id compared exactly, with the
	 * tally kept in count; e.g. ids 5, 5, 2 give 5 (2) and 2 (1). The sort compares the names
	 * helper.getGenreName returns for each id, ignoring case, so context must already be set by
	 * onCreateView.
	 */
	public ArrayList<Genre> extractGenres(ArrayList<Audio> audios) {
		ArrayList<Genre> genres = new ArrayList<Genre>();
		if (audios != null && audios.size() > 0) {
			Genre genre = new Genre();
			genre.genreId = audios.get(0).genre_id;
			genre.count++;
			genres.add(genre);
			for (int t = 1; t < audios.size(); t++) {
				for (int i = 0; i < genres.size(); i++) {
					if (audios.get(t).genre_id == genres.get(i).genreId) {
						genres.get(i).count++;
						break;
					}
					if (i == genres.size() - 1) {
						Genre genre1 = new Genre();
						genre1.genreId = audios.get(t).genre_id;
						genre1.count++;
						genres.add(genre1);
						break;
					}
				}
			}
			Collections.sort(genres, new Comparator<Genre>() {
				public int compare(Genre s1, Genre s2) {
					return helper.getGenreName(context, s1.genreId)
							.compareToIgnoreCase(
									helper.getGenreName(context, s2.genreId));
				}
			});
		}
		return genres;
	}

	/**
	 * Serves a fixed list of child fragments. The titles assume the order songs, artists,
	 * playlists, genres, which is the order onCreateView adds them in, and any other position gets
	 * a null title.
	 */
	public class PagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragments;

		public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}

		@Override
		public String getPageTitle(int position) {
			String s = null;

			switch (position) {
			case 0:
				s = getActivity().getResources().getString(R.string.songs)
						.toUpperCase();
				break;
			case 1:
				s = getActivity().getResources().getString(R.string.artists)
						.toUpperCase();
				break;
			case 2:
				s = getActivity().getResources().getString(R.string.playlists)
						.toUpperCase();
				break;
			case 3:
				s = getActivity().getResources().getString(R.string.genres)
						.toUpperCase();
				break;
			}

			return s;
		}
	}

	/**
	 * Uses the API 11 clipboard service to put txt on the clipboard as plain text under the label
	 * "Copied Text".
	 */
	@TargetApi(11)
	void copyText(String txt) {
		ClipboardManager clipboard = (ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("Copied Text", txt);
		clipboard.setPrimaryClip(clip);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.music_main_fragment, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loads only once. For the signed-in user the shared Account.musicGet flag means songs
		// loaded by an earlier instance are reused, and for others the per-instance musicGet
		// decides.
		if (this.myProfile) {
			if (!Account.musicGet)
				refresh();
		} else {
			if (!musicGet)
				refresh();
		}
	}

	public void refresh() {
		// Each call starts a new GetMusic on the thread pool; calls are not merged, so two quick
		// pulls run two loads.
		new GetMusic().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * Request code 103 ties the picker result to the matching case in onActivityResult.
	 */
	public void startAudioUploader() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(Intent.createChooser(intent, "Gallery"), 103);
	}

	/**
	 * Queries the content resolver for the DATA column of the first row and returns null when
	 * nothing comes back, the cursor is empty or the column is absent. The finally block closes
	 * the cursor on every path, including the early returns.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = getActivity().getContentResolver().query(contentUri, proj,
					null, null, null);
			if (cursor == null || !cursor.moveToFirst())
				return null;
			int column_index = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index < 0)
				return null;
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 103:
			// Only a successful pick with a resolvable file path opens the upload dialog;
			// cancelled picks and unresolved URIs are ignored.
			if (resultCode == Activity.RESULT_OK) {
				Uri audioFileUri = data.getData();

				if (audioFileUri != null) {
					String filePath = getRealPathFromURI(audioFileUri);
					if (filePath != null) {
						helper.WriteError(filePath);
						// Kept in the field so the dialog can be shown again when onCreateView
						// runs on the retained instance.
						audioUploader = new AudioUploadDialog(getActivity(),
								filePath);
						helper.WriteError(filePath);
						audioUploader.show();
					}

				}

			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActionBar bar = getActivity().getActionBar();
		bar.setDisplayShowTitleEnabled(true);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps pagerAdapter, the loaded lists and audioUploader across
		// configuration changes; this is why onCreateView reuses an existing adapter.
		setRetainInstance(true);
		if (Account.access_token != null)
			api = new Api(Account.access_token, Const.API_ID);
		Bundle args = getArguments();
		if (args != null)
			uid = args.getLong("user_id");

		// With no arguments uid stays 0, so myProfile is true only if Account.user_id is also 0.
		myProfile = Account.user_id == uid ? true : false;

		// Records in shared Account state that the main music screen is the current audio mode.
		if (myProfile)
			Account.mCurrentAudiosMode = Const.FRAGMENT_CODE_VK_MUSIC_MAIN;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {

		View v = inflater
				.inflate(Lounge.mAllowLStyle ? R.layout.groups_fragment_material
						: R.layout.vk_groups_fragment, null);
		context = getActivity();
		pager = (ViewPager) v.findViewById(R.id.vkGroupsViewPager);
		tabs = (PagerSlidingTabStrip) v.findViewById(R.id.vkGroupsTabStrip);

		// In the material style the top bar takes the accent color and the tab strip a transparent
		// style. Inside FloatingActivity, or when the layout has no top bar, the plain tab strip
		// style is used instead.
		if (Lounge.mAllowLStyle) {

			TypedValue tv = new TypedValue();
			int actionBarHeight = 0;
			if (getActivity().getTheme().resolveAttribute(
					android.R.attr.actionBarSize, tv, true))
				actionBarHeight = TypedValue.complexToDimensionPixelSize(
						tv.data, getResources().getDisplayMetrics());

			View topBar = v.findViewById(R.id.top_bar);

			boolean invalid = getActivity() instanceof FloatingActivity;

			if (topBar != null && !invalid) {
				topBar.setBackgroundColor(Lounge.mTheme.mAccentColor);

				helper.setTabStripTransparentStyle(tabs, getActivity());
				RelativeLayout contentView = (RelativeLayout) v
						.findViewById(R.id.content_layout);
				if (contentView != null) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					// Side margins equal the integer resource multiplier times the action bar
					// height; e.g. a multiplier of 2 and a 56-pixel bar give 112 pixels on each
					// side, and a zero multiplier gives none.
					int margs;
					margs = getResources().getInteger(
							R.integer.side_card_padding_multiplier)
							* actionBarHeight;
					params.setMargins(margs, 0, margs, 0);
					contentView.setLayoutParams(params);

					// Up to KitKat a drawable supplies the card shadow behind the content.
					if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT)
						contentView
								.setBackgroundResource(R.drawable.content_background_material_shadow);
				}

			} else {
				helper.setTabStripStyle(tabs, context, false);
			}

			View shadow = v.findViewById(R.id.shadow);
			if (Lounge.mShowShadows && shadow != null)
				shadow.setVisibility(View.VISIBLE);
		} else {
			tabs.setIndicatorColor(Lounge.mTheme.mLightenColor);
			tabs.setTabBackgroundColor(Lounge.mTheme.mTransparentColor);
		}
		setHasOptionsMenu(true);

		fadeout = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		fadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

		// Only the first view creation builds the tabs; because the instance is retained, later
		// calls reuse the same child fragments and the data they hold.
		if (pagerAdapter == null) {
			List<Fragment> fragments = new Vector<Fragment>();
			fragments.add(Fragment.instantiate(getActivity(),
					MusicFragment.class.getName()));
			fragments.add(Fragment.instantiate(getActivity(),
					ArtistsFragment.class.getName()));
			fragments.add(Fragment.instantiate(getActivity(),
					PlaylistsFragment.class.getName()));
			fragments.add(Fragment.instantiate(getActivity(),
					GenresFragment.class.getName()));

			pagerAdapter = new PagerAdapter(getChildFragmentManager(), fragments);
		}

		pager.setAdapter(pagerAdapter);
		// With four pages this limit keeps every tab's view alive, so GetMusic.onPostExecute can
		// reach each child's listView.
		pager.setOffscreenPageLimit(4);

		// The casts rely on the fixed page order. The songs tab gets the shown user's id, and
		// godMode is set when that user is the signed-in one.
		this.songsFragment = (MusicFragment) this.pagerAdapter.getItem(0);
		this.songsFragment.user_id = uid;
		this.songsFragment.godMode = this.uid == Account.user_id;
		this.artistsFragment = (ArtistsFragment) this.pagerAdapter.getItem(1);
		this.genresFragment = (GenresFragment) this.pagerAdapter.getItem(3);
		this.playlistsFragment = (PlaylistsFragment) this.pagerAdapter.getItem(2);

		Activity parentActivity = getActivity();
		// The host must be one of these three activities; otherwise the attacher stays null and
		// the setEnabled call below throws a NullPointerException.
		if (parentActivity instanceof MainActivity) {
			this.mPullToRefreshAttacher = (((MainActivity) getActivity())
					.getPullToRefreshAttacher());
		} else if (parentActivity instanceof MainFragmentActivity) {
			this.mPullToRefreshAttacher = (((MainFragmentActivity) getActivity())
					.getPullToRefreshAttacher());
		} else if (parentActivity instanceof FloatingActivity) {
			this.mPullToRefreshAttacher = (((FloatingActivity) getActivity())
					.getPullToRefreshAttacher());
		}
		this.mPullToRefreshAttacher.setEnabled(true);
		ActionBar bar = getActivity().getActionBar();

		this.tabs.setViewPager(this.pager);
		initializing = true;
		// On the signed-in user's screen the title is replaced by a list-navigation spinner for
		// switching among music screens; other users' screens just get a title.
		if (this.myProfile) {
			bar.setDisplayShowTitleEnabled(false);
			bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			String[] btns = getActivity().getResources().getStringArray(
					R.array.music_navigation);
			ActionBarSpinnerAdapter mSpinnerAdapter = new ActionBarSpinnerAdapter(
					getActivity(), btns, getActivity().getResources()
							.getString(R.string.music));
			ActionBar.OnNavigationListener mOnNavigationListener = new ActionBar.OnNavigationListener() {
				@Override
				public boolean onNavigationItemSelected(int position,
						long itemId) {
					// The first callback fires on setup, not on a user choice
					if (initializing)
						initializing = false;
					else {
						Bundle bundlee = new Bundle();
						int fcode = 0;
						// Spinner positions 0 to 3 map to the main, cache, explore and
						// important-audio codes; any other position leaves fcode at 0.
						switch (position) {
						case 0:
							fcode = Const.FRAGMENT_CODE_VK_MUSIC_MAIN;
							break;
						case 1:
							fcode = Const.FRAGMENT_CODE_MUSIC_CACHE;
							break;
						case 2:
							fcode = Const.FRAGMENT_CODE_EXPLORE_MUSIC;
							break;
						case 3:
							fcode = Const.FRAGMENT_CODE_IMPORTANT_AUDIO;
							break;
						}
						Activity parentActivity = getActivity();
						// The two hosts get the code under different keys: "fragmentCode" for
						// MainActivity, and "fragment" plus the signed-in user id for
						// MainFragmentActivity. Any other host ignores the choice.
						if (parentActivity instanceof MainActivity) {
							bundlee.putInt("fragmentCode", fcode);
							((MainActivity) getActivity()).changeMainFragment(
									bundlee, false);
						} else if (parentActivity instanceof MainFragmentActivity) {
							bundlee.putInt("fragment", fcode);
							bundlee.putLong("user_id", Account.user_id);
							((MainFragmentActivity) getActivity())
									.setFragment(bundlee);
						}
					}

					return true;
				}
			};
			getActivity().getActionBar().setListNavigationCallbacks(
					mSpinnerAdapter, mOnNavigationListener);

			// Restores the tab last chosen. The page listener below keeps that tab in shared
			// Account state, so the choice survives leaving and reopening the screen.
			pager.setCurrentItem(Account.mCurrentMusicTab);
			tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrolled(int position,
						float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					Account.mCurrentMusicTab = position;
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		} else
			bar.setTitle(context.getResources().getString(R.string.music));
		// Re-shows an upload dialog that was open before the view was rebuilt, relying on the
		// retained instance keeping audioUploader.
		if (audioUploader != null && audioUploader.dialogShowing) {
			audioUploader.show();
		}
		return v;
	}

	/**
	 * Loads songs and playlists for the shown user. The network call and parsing run on a worker
	 * thread, and all changes to the tabs' lists and adapters happen in onPostExecute on the UI
	 * thread.
	 */
	class GetMusic extends AsyncTask<Object, Void, Void> {

		/**
		 * Cleared by any exception in doInBackground; onPostExecute skips every tab update when it
		 * is false.
		 */
		boolean success = true;
		int type;
		ArrayList<Audio> myMusic;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The indicator stays on until onPostExecute calls setRefreshComplete.
			mPullToRefreshAttacher.setRefreshing(true);

		}

		@Override
		protected Void doInBackground(Object... params) {
			// Used to mark each parsed song as cached when the local store already holds its aid
			// and owner_id pair.
			MusicCacheDBHelper dbHelper = new MusicCacheDBHelper(getActivity());
			try {
				// One call returns both parts; a missing "audios" or "playlists" object leaves the
				// matching data untouched.
				JSONObject object = api.executeGetMusic(myProfile ? Account.user_id : uid);
				if (object != null) {
					JSONObject audiosO = object.optJSONObject("audios");
					if (audiosO != null) {

						// The global list is refilled in place on the UI thread afterwards, while
						// another user's list gets a fresh object.
						if (myProfile)
							myMusic = new ArrayList<Audio>();
						else
							music = new ArrayList<Audio>();

						JSONArray array = audiosO.getJSONArray("items");

						int category_count = array.length();
						for (int i = 0; i < category_count; ++i) {
							JSONObject audioJson = (JSONObject) array.get(i);
							Audio audio = Audio.parse(audioJson);
							audio.cached = dbHelper.exists(audio.aid,
									audio.owner_id);
							if (myProfile)
								myMusic.add(audio);
							else
								music.add(audio);

						}
					}
					JSONObject playlistsO = object.optJSONObject("playlists");
					if (playlistsO != null) {
						JSONArray array = playlistsO.getJSONArray("items");
						array.length();
						// The signed-in user's playlists go to shared Account state with their
						// loaded flag, which PlaylistsFragment.onCreateView checks; other users'
						// go to this fragment's field.
						if (myProfile) {
							Account.vkAudioPlaylists = AudioAlbum
									.parseAlbums(array);
							Account.playlistsGet = true;
						} else
							playlists = AudioAlbum.parseAlbums(array);
					}
				}
			} catch (Exception ex) {
				// Any exception, including a bad JSON item midway, marks the load failed. For
				// another user the music field has already been replaced by the partly filled
				// list, while the signed-in user's shared list is left as it was.
				success = false;
				helper.WriteError("Can't get audios. " + ex.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (success) {
					if (myProfile) {
						// A null myMusic means the response had no songs object, so the shared
						// list keeps its old contents.
						if (myMusic != null) {
							Account.vkMusic.clear();
							Account.vkMusic.addAll(myMusic);
						}
						// The artist and genre adapters are created once and then refilled in
						// place, while the songs and playlists tabs get a new adapter on every
						// load.
						if (artistsFragment.adapter == null) {
							artistsFragment.adapter = new VkArtistsAdapter(
									getActivity(),
									extractArtists(Account.vkMusic));
							artistsFragment.listView
									.setAdapter(artistsFragment.adapter);
						} else {
							artistsFragment.adapter.clear();
							artistsFragment.adapter
									.addAll(extractArtists(Account.vkMusic));
						}
						if (genresFragment.adapter == null) {
							genresFragment.adapter = new VkGenresAdapter(
									getActivity(),
									extractGenres(Account.vkMusic));
							genresFragment.listView
									.setAdapter(genresFragment.adapter);
						} else {
							genresFragment.adapter.clear();
							genresFragment.adapter
									.addAll(extractGenres(Account.vkMusic));
						}
						songsFragment.adapter = new VkMusicAdapter(
								getActivity(), Account.vkMusic, false);
						songsFragment.listView
								.setAdapter(songsFragment.adapter);
						// Setting the flag only after the lists are filled stops later views from
						// fetching again.
						Account.musicGet = true;
						playlistsFragment.adapter = new VkPlaylistsAdapter(
								getActivity(), Account.vkAudioPlaylists);
						playlistsFragment.listView
								.setAdapter(playlistsFragment.adapter);
					} else {
						// Another user's data comes from this fragment's fields, and the
						// per-instance musicGet flag is set instead of the shared one.
						if (artistsFragment.adapter == null) {
							artistsFragment.adapter = new VkArtistsAdapter(
									getActivity(), extractArtists(music));
							artistsFragment.listView
									.setAdapter(artistsFragment.adapter);
						} else {
							artistsFragment.adapter.clear();
							artistsFragment.adapter.addAll(extractArtists(music));
						}
						if (genresFragment.adapter == null) {
							genresFragment.adapter = new VkGenresAdapter(
									getActivity(), extractGenres(music));
							genresFragment.listView
									.setAdapter(genresFragment.adapter);
						} else {
							genresFragment.adapter.clear();
							genresFragment.adapter.addAll(extractGenres(music));
						}
						songsFragment.adapter = new VkMusicAdapter(
								getActivity(), music, false);
						songsFragment.listView
								.setAdapter(songsFragment.adapter);
						musicGet = true;
						playlistsFragment.adapter = new VkPlaylistsAdapter(
								getActivity(), playlists);
						playlistsFragment.listView
								.setAdapter(playlistsFragment.adapter);
					}
					// Each tab then shows or hides its empty text based on its adapter's new row
					// count.
					playlistsFragment.checkForEmptyAudios();
					songsFragment.checkForEmptyAudios();
					artistsFragment.checkForEmptyAudios();
					genresFragment.checkForEmptyAudios();
				}
				// Stops the indicator whether or not the load succeeded; only an exception in the
				// updates above skips it.
				mPullToRefreshAttacher.setRefreshComplete();
			} catch (Exception e) {
				helper.WriteError("Can't set audios. " + e.getMessage());
			}

		}
	}
}
