/*
 * Fetches chart top artists in the background and, on success, installs a new ArtistListAdapter on
 * the fragment's grid. onPreExecute creates the client and shows the spinner on the UI thread.
 * doInBackground writes the result into the shared Session2.artists. onPostExecute hides the
 * spinner and builds the adapter from that list.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

import com.quavoto.inhaler.LastfmApi.LastfmClient;

class AudioLoadTask5 extends AsyncTask
{
	/**
	 * Cleared when the fetch throws; the spinner still stops, but the grid keeps whatever adapter
	 * it had.
	 */
	boolean loaded = true;
	LastfmClient api;
	final AudioGridFragment2 fragment;

	AudioLoadTask5(AudioGridFragment2 fragment)
	{
		this.fragment = fragment;
	}

	protected Void fetchAudios(Object... args)
	{
		try
		{
			
			Session2.artists = api.getChartTopArtists();
		}
		catch (Exception ex)
		{
			loaded = false;
			helper.WriteError("Can't get audios. " + ex.getMessage());
		}
		return null;
	}
	
	protected void showAudios(Void v)
	{
		super.onPostExecute(v);

		try
		{
			fragment.refreshLayout.setRefreshing(false);
			if (loaded)
			{
				fragment.adapter = new ArtistListAdapter(fragment.getActivity(), Session2.artists);
				fragment.gridView.setAdapter(fragment.adapter);
			}
		}
		catch (Exception ex)
		{
			helper.WriteError("Can't set audios. " + ex.getMessage());
		}
	}

	@Override
	protected Object doInBackground(Object[] args)
	{
		return fetchAudios(args);
	}

	@Override
	protected void onPostExecute(Object v)
	{
		showAudios((Void)v);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

		api = new LastfmClient(Const.LASTFM_API_KEY, fragment.getActivity(), null);
		fragment.refreshLayout.setRefreshing(true);
	}
}
