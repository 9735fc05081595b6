/*
 * Shows one artist's profile from Last.fm, with bio, tags, image, up to three similar artists, up
 * to three top albums and up to five top tracks, and lets the user bookmark, share, search or play
 * them. onCreate takes the name from the arguments and restores artist, albums and tracks from
 * saved state. onCreateView binds the views, then for each of those three pieces either starts a
 * background task or renders what was restored. Each task fills its shared field on a worker
 * thread and calls the matching set method on the UI thread. Bookmarks live in a per-user SQLite
 * table, and checkArtistStarred keeps the star and unstar menu items in step with it.
 */
package com.quavoto.inhaler;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoto.inhaler.LastfmApi.Album;
import com.quavoto.inhaler.LastfmApi.Artist;
import com.quavoto.inhaler.LastfmApi.Track;
import com.quavoto.views.AlbumView;
import com.quavoto.views.ArtistView;
import com.quavoto.views.AudioViewLast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Api;
import com.perm.kate.api.Audio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

public class ArtistInfoFragment extends Fragment {
	/**
	 * Comes from the "name" argument or from saved state; it is the query for all three Last.fm
	 * requests and for the Play Store search.
	 */
	String artistName;
	com.quavoto.inhaler.LastfmApi.Api lastfmAPI;
	/**
	 * Null means not loaded yet; once fetched or restored it is rendered without a new request.
	 */
	ArrayList<Track> tracks;
	TextView moreAlbums;
	TextView moreSongs;
	TextView similarArtists;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Stays null if GetArtist fails, and the menu actions and title links then do nothing or are
	 * not wired.
	 */
	Artist artist;
	ArrayList<Album> albums;
	ImageView imageView;
	Button playStoreButton;
	Button lastFmButton;
	LinearLayout similarRow;
	LinearLayout albumsRow;
	LinearLayout topTracksContentLayout;
	/**
	 * Star and unstar are set only once the options menu is created, so they are null before that.
	 */
	MenuItem star;
	MenuItem unstar;
	View similarArtistsTitle;
	View topAlbumsTitle;
	View topTracksTitle;

	/**
	 * Opened in onCreate for this user's table and closed in onDestroy.
	 */
	ImportantArtistsDBHelper dBhelper;
	ScrollView scrollView;
	ProgressBar progressBar;
	View topTrackLayout;
	Api api;
	TextView name;
	TextView description;
	TextView tags;
	View descLayout;
	View topAlbumsLayout;
	View similarArtistsLayout;

	/**
	 * The arguments are expected to carry the artist under "name".
	 */
	public static ArtistInfoFragment newInstance(Bundle args) {
		ArtistInfoFragment fragment = new ArtistInfoFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.artist_info_fragment, null);		
		// onCreate has already run, so artistName is set by this point.
		getActivity().getActionBar().setTitle(artistName);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		name = (TextView) v.findViewById(R.id.artistName);
		tags = (TextView) v.findViewById(R.id.tags);
		moreAlbums = (TextView) v.findViewById(R.id.moreAlbums);
		moreSongs = (TextView) v.findViewById(R.id.moreTracks);
		similarArtists = (TextView) v.findViewById(R.id.similarArtists);

		imageView = (ImageView) v.findViewById(R.id.imageView);
		description = (TextView) v.findViewById(R.id.description);
		topTrackLayout = v.findViewById(R.id.topTrackLayout);
		topTracksTitle = v.findViewById(R.id.topTracksTitle);
		topTracksContentLayout = (LinearLayout) v.findViewById(R.id.topTracksContentLayout);
		topAlbumsLayout = v.findViewById(R.id.topAlbumsLayout);
		topAlbumsTitle = v.findViewById(R.id.topAlbumsTitle);
		similarArtistsLayout = v.findViewById(R.id.similarArtistsLayout);
		similarArtistsTitle = v.findViewById(R.id.similarArtistsTitle);
		similarRow = (LinearLayout) v.findViewById(R.id.similarRow1);
		albumsRow = (LinearLayout) v.findViewById(R.id.albumsRow);
		scrollView = (ScrollView) v.findViewById(R.id.scrollView);
		descLayout = v.findViewById(R.id.descLayout);
		playStoreButton = (Button) v.findViewById(R.id.playStoreLink);
		lastFmButton = (Button) v.findViewById(R.id.lastfmLink);
		View strip = v.findViewById(R.id.strip);
		strip.setBackgroundColor(Lounge.mTheme.mLightenColor);

		getActivity().getActionBar().setTitle(artistName);
		name.setText(artistName);

		
		// connect background drawables
				
		StateListDrawable moreAlbumsStates = new StateListDrawable();
		// Each label gets its own StateListDrawable, with the accent color when idle and the
		// darker color while pressed.
		moreAlbumsStates.addState(new int[] { -android.R.attr.state_pressed }, new ColorDrawable(
				Lounge.mTheme.mAccentColor));
		moreAlbumsStates.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(
				Lounge.mTheme.mDarkenColor));
		moreAlbums.setBackground(moreAlbumsStates);

		StateListDrawable moreSongsStates = new StateListDrawable();
		moreSongsStates.addState(new int[] { -android.R.attr.state_pressed }, new ColorDrawable(Lounge.mTheme.mAccentColor));
		moreSongsStates.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(Lounge.mTheme.mDarkenColor));
		moreSongs.setBackground(moreSongsStates);
		
		
		StateListDrawable similarArtistsStates = new StateListDrawable();
		similarArtistsStates.addState(new int[] { -android.R.attr.state_pressed }, new ColorDrawable(
				Lounge.mTheme.mAccentColor));
		similarArtistsStates.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(
				Lounge.mTheme.mDarkenColor));
		similarArtists.setBackground(similarArtistsStates);
		
		
		

		// Needed so onCreateOptionsMenu runs and the star and unstar items can be looked up.
		setHasOptionsMenu(true);

		// load whatever was not restored from the saved state
		if (artist == null) {
			// Only this task hides the content behind the progress bar; the album and track tasks
			// run in parallel on the same pool, so their rows may fill in before the artist
			// section appears.
			new GetArtist().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		} else {
			setArtistInfo();
		}
		if (albums == null) {
			new GetTopAlbums().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		} else {
			setTopAlbums();
		}
		if (tracks == null) {
			new GetTopTracks().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		} else {
			setTopTracks();
		}

		return v;
	}

	<T> String arrayToString(Collection<T> list) {
		// Joins items with ", " using their string form; a null list gives null and an empty list
		// gives "", e.g. rock and indie give "rock, indie".
		String res = null;
		if (list == null) {
		} else {
			res = "";
			for (T item : list) {
				if (res.length() != 0) {
					res = res + ",";
					res = res + " ";
				}
				res = res + item;
			}
		}
		return res;
	}

	/**
	 * Shows exactly one of the two items, based on whether the artist's name is in the table. It
	 * does nothing until both the artist and the menu exist, which is why it is called from
	 * onCreateOptionsMenu and from setArtistInfo, whichever happens last.
	 */
	void checkArtistStarred() {
		if (artist != null && unstar != null && star != null) {
			if (dBhelper.exists(artist.name)) {
				unstar.setVisible(true);
				star.setVisible(false);
			} else {
				unstar.setVisible(false);
				star.setVisible(true);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.artist_info, menu);
		super.onCreateOptionsMenu(menu, inflater);
		star = menu.findItem(R.id.star);
		unstar = menu.findItem(R.id.unstar);
		checkArtistStarred();
	}

	/**
	 * Uses the same table name, "artists" plus the user id, that onCreate passes to the helper.
	 */
	public void starArtist() {
		if (artist != null) {
			ContentValues cv = new ContentValues();
			String uid = "artists" + String.valueOf(Account.user_id);
			SQLiteDatabase db = dBhelper.getWritableDatabase();
			dBhelper.cr(db);

			// The name check makes a repeated star a no-op, with no insert and no toast.
			if (!dBhelper.exists(artist.name)) {
				cv.put("mbid", artist.mbid);
				cv.put("name", artist.name);
				// Prefers the extra-large image, then the large one, and stores an empty string if
				// neither exists.
				String imageSize = "";
				if (artist.image_extralarge != null) {
					imageSize = artist.image_extralarge;
				} else if (artist.image_large != null) {
					imageSize = artist.image_large;
				}
				cv.put("image", imageSize);

				db.insert(uid, null, cv);
				checkArtistStarred();
				Toast.makeText(getActivity(), getString(R.string.bookmarked), Toast.LENGTH_SHORT).show();
			}
			// Closed whether or not a row was inserted.
			db.close();
		}
	}

	public void unstarArtist() {
		if (artist != null) {
			String uid = "artists" + String.valueOf(Account.user_id);
			SQLiteDatabase db = dBhelper.getWritableDatabase();
			dBhelper.cr(db);

			if (dBhelper.exists(artist.name)) {
				// Single quotes are doubled to fit inside the SQL string literal, so O'Brien
				// becomes 'O''Brien'.
				String q = "DELETE FROM " + uid + " WHERE name='" + artist.name.replace("'", "''") + "'";
				db.execSQL(q);
				checkArtistStarred();
			}
			db.close();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the helper opened in onCreate.
		dBhelper.close();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.share:
			if (artist != null){
			// The shared text is the recommendation phrase, the name and a full stop, then the
			// Last.fm URL on a new line.
			String tx = getString(R.string.i_recommend) + " " + artist.name + ".\n" + artist.url;
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, tx);
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share)));
			}
			break;
		case R.id.star:
			starArtist();
			break;
		case R.id.unstar:
			unstarArtist();
			break;
		case R.id.goToSearch:
			if (artist!=null){
				// Opens the search screen on the music tab with the artist's name as the query.
				Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
				intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
				intent.putExtra("query", artist.name);
				intent.putExtra("tabCode", Const.TAB_CODE_MUSIC);
				getActivity().startActivity(intent);
			}
			break;

		}
		// Handled items still fall through to super, so the return value is whatever super gives.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs after GetArtist whether it succeeded or not, or straight away with a restored artist,
	 * so artist may be null here.
	 */
	private void setArtistInfo() {
		if (artist != null) {
			checkArtistStarred();
			// The description is hidden only when both summary and members are missing. Otherwise
			// it shows a members heading, one name per line and a blank line, then the summary;
			// appending the parsed HTML to a String keeps only its plain text.
			if (artist.summary == null && artist.bandmembers == null) {
				description.setVisibility(View.GONE);
			} else {
				String text = "";
				if (artist.bandmembers != null) {
					text = text + getActivity().getResources().getString(R.string.band_members) + ":" + "\n";
					for (int i = 0; i < artist.bandmembers.size(); i++) {
						text = text + artist.bandmembers.get(i) + "\n";
					}
					text = text + "\n";
				}

				if (artist.summary != null) {
					text = text + Html.fromHtml(artist.summary);

				}
				description.setText(text);
			}

			if (artist.tags != null) {
				tags.setText(artist.tags);
			} else {
				tags.setVisibility(View.GONE);
			}

			// Image preference is mega, then extra-large, then large; with none, an empty string
			// goes to the loader.
			String imageSize = "";
			if (artist.image_mega != null) {
				imageSize = artist.image_mega;
			} else if (artist.image_extralarge != null) {
				imageSize = artist.image_extralarge;
			} else if (artist.image_large != null) {
				imageSize = artist.image_large;
			}
			imageLoader.displayImage(imageSize, imageView);

			// The section is shown only when the list is non-empty. At most three artists go in,
			// the i-th into the i-th FrameLayout of the row, and a missing slot is skipped.
			if (artist.similar_artists != null) {
				if (artist.similar_artists.size() > 0) {
					similarArtistsLayout.setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < artist.similar_artists.size(); i++) {
					if (i == 3) {
						break;
					}
					ArtistView artistView = new ArtistView(getActivity(), artist.similar_artists.get(i));
					FrameLayout frameLayout = (FrameLayout) similarRow.getChildAt(i);
					if (frameLayout != null)
						frameLayout.addView(artistView);
				}
			}

			similarArtistsTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent;
					// Tablets open the grid in a floating activity, phones in the main activity.
					if (helper.isTablet(getActivity())) {
						intent = new Intent(getActivity(), FloatingActivity.class);
					} else {
						intent = new Intent(getActivity(), MainFragmentActivity.class);
					}
					intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_GRID);
					intent.putExtra("name", artist.name);
					intent.putExtra("mode", ArtistInfoGridFragment.MODE_SIMILAR_ARTISTS);
					getActivity().startActivity(intent);
				}
			});
			
			lastFmButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(artist.url)));				
				}
			});
		}
		// Wired even when the artist failed to load, because it uses artistName; Uri.encode
		// escapes spaces and symbols in the query.
		playStoreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=" + Uri.encode(artistName) + "&c=music&docType=3")));				
			}
		});
	}

	/**
	 * Builds an Audio for every loaded track, not only the shown rows. Rows are added in list
	 * order from 0, so a row's index is also its position in this list.
	 */
	void startPlayback(int position) {
		if (tracks != null) {
			ArrayList<Audio> audios = new ArrayList<Audio>();
			for (int i = 0; i < tracks.size(); i++) {
				Audio audio = new Audio();
				Track track = tracks.get(i);
				String imageSize = null;
				// Album art prefers extra-large, then large, and stays null if the track has no
				// album or no image.
				if (track.album != null) {
					if (track.album.image_extralarge != null) {
						imageSize = track.album.image_extralarge;
					} else if (track.album.image_large != null) {
						imageSize = track.album.image_large;
					}
				}
				audio.artist = track.artist.name;
				audio.title = track.name;
				// Only artist, title and duration are known here, so the entry is flagged
				// needSearch.
				audio.needSearch = true;
				audio.duration = track.duration;
				audio.image_url = imageSize;
				audios.add(audio);
			}
			
			// Hands the whole list and start position to the audio service, then opens the player
			// screen.
			helper.startAudioService(getActivity(), audios, position);
			Intent intent = new Intent(getActivity().getApplicationContext(), MainFragmentActivity.class);
			intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
			startActivity(intent);

		}
	}

	/**
	 * Rows are appended to the layout rather than placed in fixed slots. It runs once per view
	 * creation, either from GetTopTracks or from restored state.
	 */
	void setTopTracks() {
		if (tracks != null) {
			if (tracks.size() > 0) {
				topTrackLayout.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < tracks.size(); i++) {
				if (i == 5) {
					break;
				}
				// Copied to a final local so each row's listener keeps its own index.
				final int index = i;
				AudioViewLast artistView = new AudioViewLast(getActivity(), tracks.get(i));
				artistView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startPlayback(index);

					}
				});
				topTracksContentLayout.addView(artistView);
			}
			// Opens the full top-tracks list for the artist; it reads artist.name, which GetArtist
			// fills in.
			topTracksTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent;
					if (helper.isTablet(getActivity())) {
						intent = new Intent(getActivity(), FloatingActivity.class);
					} else {
						intent = new Intent(getActivity(), MainFragmentActivity.class);
					}
					intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_LIST);
					intent.putExtra("name", artist.name);
					intent.putExtra("mode", ArtistInfoListFragment.MODE_TOP_TRACKS);
					getActivity().startActivity(intent);
				}
			});
		}
	}

	/**
	 * Works like the similar-artists row: it shows the section only when albums exist and fills at
	 * most three FrameLayout slots.
	 */
	void setTopAlbums() {
		if (albums != null) {
			if (albums.size() > 0) {
				topAlbumsLayout.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < albums.size(); i++) {
				if (i == 3) {
					break;
				}
				AlbumView artistView = new AlbumView(getActivity(), albums.get(i));
				FrameLayout frameLayout = (FrameLayout) albumsRow.getChildAt(i);
				if (frameLayout != null)
					frameLayout.addView(artistView);
			}

			topAlbumsTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent;
					if (helper.isTablet(getActivity())) {
						intent = new Intent(getActivity(), FloatingActivity.class);
					} else {
						intent = new Intent(getActivity(), MainFragmentActivity.class);
					}
					intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_GRID);
					intent.putExtra("name", artist.name);
					intent.putExtra("mode", ArtistInfoGridFragment.MODE_TOP_ALBUMS);
					getActivity().startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving all three pieces lets a recreated fragment skip the requests in onCreateView; a
		// null list is saved as null and is fetched again.
		outState.putParcelable("artist", artist);
		outState.putString("artist_name", artistName);
		outState.putParcelableArrayList("albums", albums);
		outState.putParcelableArrayList("tracks", tracks);

	}

	@Override
	public void onCreate(Bundle saved) {
		super.onCreate(saved);
		// Both API clients are built before the arguments are read; the Last.fm client gets the
		// device's current locale.
		api = new Api(Account.access_token, Const.API_ID, getActivity());
		Locale curLocale = getResources().getConfiguration().locale;
		lastfmAPI = new com.quavoto.inhaler.LastfmApi.Api(Const.LASTFM_API_KEY, getActivity(),
				curLocale);
		Bundle args = getArguments();
		if (args != null) {
			artistName = args.getString("name");
		}

		String uid = "artists" + String.valueOf(Account.user_id);
		dBhelper = new ImportantArtistsDBHelper(getActivity(), uid);

		// Saved state is applied after the arguments, so a saved name replaces the argument.
		if (saved != null) {
			artist = saved.getParcelable("artist");
			artistName = saved.getString("artist_name");
			albums = saved.getParcelableArrayList("albums");
			tracks = saved.getParcelableArrayList("tracks");
		}
	}

	/**
	 * Fetches the tracks on a worker thread and renders them on the UI thread only if no exception
	 * was thrown. After a failure the field keeps its previous value and the tracks section stays
	 * hidden.
	 */
	class GetTopTracks extends AsyncTask<Object, Void, Void> {
		boolean success = true;
		int type;
		Animation animation;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Object... params) {
			try {
				tracks = lastfmAPI.getArtistTopTrack(artistName, null, 5);
			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't get audios. " + e.getMessage());

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Errors while rendering are caught and logged, so a bad row does not crash the
			// screen.
			try {
				if (success) {
					setTopTracks();

				}
			} catch (Exception e) {
				helper.WriteError("Can't set audios. " + e.getMessage());
			}
		}
	}

	/**
	 * Same pattern as GetTopTracks, filling albums and calling setTopAlbums on success.
	 */
	class GetTopAlbums extends AsyncTask<Object, Void, Void> {
		boolean success = true;
		int type;
		Animation animation;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Object... params) {
			try {
				albums = lastfmAPI.getArtistTopAlbums(artistName, null);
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
					setTopAlbums();

				}
			} catch (Exception e) {
				helper.WriteError("Can't set audios. " + e.getMessage());
			}
		}
	}

	/**
	 * The only task that drives the progress bar and the content fade-in.
	 */
	class GetArtist extends AsyncTask<Object, Void, Void> {
		boolean success = true;
		int type;
		Animation animation;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The content stays hidden behind the progress bar until the artist info arrives.
			// onPostExecute reverses this when the request finishes, whether or not it succeeded.
			scrollView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

		}

		@Override
		protected Void doInBackground(Object... params) {
			try {
				artist = lastfmAPI.getArtistInfo(artistName, null);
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
					// On success the artist is rendered and the content fades in.
					setArtistInfo();

					scrollView.setVisibility(View.VISIBLE);
					scrollView.startAnimation(animation);

					progressBar.setVisibility(View.GONE);

				} else {
					// On failure the artist is still null, so setArtistInfo only wires the Play
					// Store button. The content is shown without the fade so the progress bar does
					// not stay up.
					setArtistInfo();
					scrollView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				helper.WriteError("Can't set audios. " + e.getMessage());
			}
		}
	}

}
