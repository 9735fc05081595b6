/*
 * Fetches up to five top tracks for the owner's artistName on a background thread, then has the
 * owner show them. doInBackground and onPostExecute delegate to loadAudios and handleResult, which
 * communicate through the ok flag.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

class AudioLoadTask3 extends AsyncTask<Object, Object, Void>
{
  final ArtistInfoFragment owner;
  /**
   * loadAudios clears this when the fetch throws. handleResult reads it afterwards, so
   * showTopTracks runs only after a fetch that did not throw.
   */
  boolean ok = true;

  AudioLoadTask3(ArtistInfoFragment owner)
  {
    this.owner = owner;
  }

  protected Void loadAudios(Object[] params)
  {
    try
    {
      owner.tracks = owner.lastfm.getTopTracks(owner.artistName, null, 5);
    }
    catch (Exception e)
    {
      ok = false;
      helper.WriteDebug("Can't get audios. " + e.getMessage());
    }

    return null;
  }

  protected void handleResult(Void result)
  {
    super.onPostExecute(result);
    try
    {
      if (ok)
      {
        owner.showTopTracks();
      }

    }
    catch (Exception e)
    {
      helper.WriteDebug("Can't set audios. " + e.getMessage());
    }
  }


  @Override
  protected Void doInBackground(Object[] params) {
    return loadAudios(params);
  }


  @Override
  protected void onPostExecute(Void result) {
    handleResult(result);
  }


  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

}
