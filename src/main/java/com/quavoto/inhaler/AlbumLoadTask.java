/*
 * Fetches album details in the background, copies the matching album's title, description and
 * cover into the fragment, then starts the photo load. The progress bar is shown before the fetch
 * and hidden here only when the fetch fails or no album matches. The success flag carries the
 * outcome from the background step to the UI-thread step.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.Album;

import java.util.ArrayList;

class AlbumLoadTask extends AsyncTask<Void,Void,Void>
{
	ArrayList albums;
	boolean success = true;
	final PhotoAlbumFragment fragment;

	AlbumLoadTask(PhotoAlbumFragment fragment)
	{
		this.fragment = fragment;
	}

	protected Void loadAlbums(Void[] params)
	{
        try
        {
        	// Runs off the UI thread; any exception, including one from a null api, clears success
        	// and leaves albums null.
        	albums = fragment.api.getAlbums(
        		Long.valueOf(fragment.ownerId), 
        		Long.valueOf(fragment.albumId));
        }
        catch (Exception e)
        {
        	success = false;
        	helper.WriteDebug("Can't get album. " + e.getMessage());
        }
        
		return null;
	}

	protected void applyAlbumInfo(Void result)
	{
		super.onPostExecute(result);
		
		if (!success)
		{
			fragment.progressBar.setVisibility(View.GONE);
			return;
		}
		
		try
        {
			// The list is scanned for the album whose aid equals albumId; with no match the loop
			// ends and the progress bar is hidden.
			for (int i = 0; i < albums.size(); i ++)
			{
				if (fragment.albumId == (((Album) albums.get(i)).aid))
				{
					fragment.albumTitle = ((Album) albums.get(i)).title;
					fragment.albumDescription = ((Album) albums.get(i)).description;
					fragment.coverUrl = ((Album) albums.get(i)).cover;
										
					if (!fragment.myPhotoTags)
					{
						// Tagged-photos mode has no album header, so the title, description and
						// cover are stored but not shown.
						fragment.loadAlbumInfo();						
					}

					fragment.photosTask = new PhotosLoadTask(fragment);
		        	fragment.photosTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
					
					return;
				}
			}
			fragment.progressBar.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
        	helper.WriteDebug("Can't set album. " + e.getMessage());
        	fragment.progressBar.setVisibility(View.GONE);
        }		
	}

	@Override
	protected Void doInBackground(Void[] params)
	{
		return loadAlbums(params);
	}
	
	@Override
	protected void onPostExecute(Void result)
	{
		applyAlbumInfo(result);
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		fragment.progressBar.setVisibility(View.VISIBLE);
	}

}
