/*
 * Shows a grid for one artist, either its top albums or artists similar to it from Last.fm,
 * depending on the mode in the fragment arguments. onCreate reads the artist name and mode, lets
 * saved state replace them, and restores any list fetched earlier. onCreateView then binds a
 * restored list at once, or starts a background task that fetches it and binds it on the UI thread
 * through the same setter. Tapping a cell opens album or artist info in another activity, passing
 * names as intent extras.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.quavoto.inhaler.LastfmApi.Album;
import com.quavoto.inhaler.LastfmApi.Artist;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.perm.kate.api.Api;

import java.util.ArrayList;

public class ArtistInfoGridFragment extends Fragment
{
	String artistName;
	ArrayList<Album> albums;
	ArrayList<Artist> artists;
	Api api;
	com.quavoto.inhaler.LastfmApi.Api lastfmAPI;
	/**
	 * Holds MODE_TOP_ALBUMS or MODE_SIMILAR_ARTISTS; if no "mode" key exists getInt yields 0, so
	 * onCreateView matches no branch and the grid gets no adapter.
	 */
	int mode;

	public static int MODE_TOP_ALBUMS = 1;
	public static int MODE_SIMILAR_ARTISTS = 2;

	public static ArtistInfoGridFragment newInstance(Bundle bundle)
	{
		ArtistInfoGridFragment f = new ArtistInfoGridFragment();
		f.setArguments(bundle);
		return f;
	}

	ProgressBar progressBar;
	GridView gridView;
	SimilarArtistsAdapter similarArtistsAdapter;
	TopAlbumsAdapter topAlbumsAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.last_fm_grid_page, null);
		getActivity().getActionBar().setTitle(artistName);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		gridView = (GridView) v.findViewById(R.id.gridView);
		// Universal Image Loader pauses image loading while the grid scrolls and while it flings,
		// resuming once it stops.
		gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		// Only when Lounge.mAllowLStyle is set does the column count come from a resource integer
		// and the background turn opaque white; otherwise the layout's own values stand.
		if (Lounge.mAllowLStyle)
		{
			gridView.setNumColumns(getActivity().getResources().getInteger(
					R.integer.groups_col_num_material));
			gridView.setBackgroundColor(0xffffffff);
		}
		if (mode == MODE_TOP_ALBUMS)
		{
			String title = String.format(getString(R.string.albums_of),
					artistName);
			getActivity().getActionBar().setTitle(title);
			// A null list means nothing was restored, so it is fetched; a restored list is bound
			// directly, avoiding a second network call after rotation.
			if (albums == null)
				new GetTopAlbums().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, null);
			else
				setTopAlbums();
		}
		else if (mode == MODE_SIMILAR_ARTISTS)
		{
			String title = String.format(getString(R.string.similar_to),
					artistName);
			getActivity().getActionBar().setTitle(title);
			if (artists == null)
				new GetSimilarArtists().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, null);
			else
				setSimilarArtists();
		}
		return v;
	}

	void setSimilarArtists()
	{
		if (artists != null)
		{
			similarArtistsAdapter = new SimilarArtistsAdapter(getActivity(),
					artists);
			gridView.setAdapter(similarArtistsAdapter);
			// The listener reads from the adapter built just above, so each rebind replaces both
			// together.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3)
				{
					Artist art = similarArtistsAdapter.getItem(position);
					Intent intent = new Intent(getActivity(),
							MainFragmentActivity.class);
					intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
					intent.putExtra("name", art.name);
					getActivity().startActivity(intent);
				}
			});
		}
	}

	void setTopAlbums()
	{
		if (albums != null)
		{
			topAlbumsAdapter = new TopAlbumsAdapter(getActivity(), albums,
					false);
			gridView.setAdapter(topAlbumsAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3)
				{
					Album art = topAlbumsAdapter.getItem(position);
					Intent intent;
					// Tablets open album info in FloatingActivity, phones in MainFragmentActivity;
					// the extras are the same either way.
					if (helper.isTablet(getActivity()))
					{
						intent = new Intent(getActivity(),
								FloatingActivity.class);
					}
					else
					{
						intent = new Intent(getActivity(),
								MainFragmentActivity.class);
					}
					intent.putExtra("fragment", Const.FRAGMENT_CODE_ALBUM_INFO);
					intent.putExtra("albumName", art.name);
					intent.putExtra("artistName", art.artist.name);
					getActivity().startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("artist_name", artistName);
		// Saving the fetched lists lets onCreate restore them so onCreateView skips the fetch; a
		// list still null is fetched again.
		outState.putParcelableArrayList("albums", albums);
		outState.putParcelableArrayList("artists", artists);
		outState.putInt("mode", mode);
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
		}
		// Read after the arguments, so on recreation the saved mode and name replace the argument
		// values.
		if (saved != null)
		{
			mode = saved.getInt("mode");
			artistName = saved.getString("artist_name");
			albums = saved.getParcelableArrayList("albums");
			artists = saved.getParcelableArrayList("artists");
		}

	}

	class GetTopAlbums extends AsyncTask<Object, Void, Void>
	{

		Animation animation;
		int type = 0;
		boolean success = true;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The grid stays hidden behind the progress bar until a successful onPostExecute swaps
			// them back.
			gridView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.fade_in);
		}

		@Override
		protected Void doInBackground(Object... arg0)
		{
			try
			{
				// Runs off the UI thread and assigns the field directly; onPostExecute reads it
				// afterwards through setTopAlbums.
				albums = lastfmAPI.getArtistTopAlbums(artistName, null);
			}
			catch (Exception e)
			{
				// A failure leaves success false, so onPostExecute binds nothing and the progress
				// bar stays visible.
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
					setTopAlbums();
					gridView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					gridView.startAnimation(animation);
				}
			}
			catch (Exception e)
			{
				helper.WriteError("Can't set audios. " + e.getMessage());
			}
		}
	}

	/**
	 * Same flow as GetTopAlbums, but the result goes into artists and is bound with
	 * setSimilarArtists.
	 */
	class GetSimilarArtists extends AsyncTask<Object, Void, Void>
	{

		Animation animation;
		int type = 0;
		boolean success = true;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			gridView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.fade_in);
		}

		@Override
		protected Void doInBackground(Object... arg0)
		{
			try
			{
				artists = lastfmAPI.getArtistSimilar(artistName, null);

			}
			catch (Exception e)
			{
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
					setSimilarArtists();
					gridView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					gridView.startAnimation(animation);
				}
			}
			catch (Exception e)
			{
				helper.WriteError("Can't set audios. " + e.getMessage());
			}
		}
	}
}
