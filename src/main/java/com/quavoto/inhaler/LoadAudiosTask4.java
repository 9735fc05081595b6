/*
 * Loads in the background for MusicTabsFragment: fetches one user's audios and playlists through
 * apiClient.executeGetMusic, marks each audio cached when AudioCacheDatabase holds it, and writes
 * the results into the fragment's audios and albums fields. Message 0 is posted to the handler
 * (LoadResultCallback2, set up in startLoading) only when nothing in the try block throws.
 * loadingInProgress is cleared after a caught failure as well.
 */
package com.quavoto.inhaler;

import android.os.Handler;

import com.perm.kate.api.Audio;
import com.perm.kate.api.AudioAlbum;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class
LoadAudiosTask4 implements Runnable
{
	LoadAudiosTask4(MusicTabsFragment f, Handler h) { fragment = f; handler = h; }
	
	final MusicTabsFragment fragment;
	final Handler handler;
	
	@Override
	public void run()
	{
		boolean success = false;
		fragment.loadingInProgress = true;
		
		AudioCacheDatabase database = new AudioCacheDatabase(fragment.getActivity());
		
		try
		{
			// The own profile is fetched with the logged-in Account.user_id; any other user is
			// fetched with the stored userId.
			long uid = fragment.isOwnProfile? Account.user_id : fragment.userId;
			JSONObject response = fragment.apiClient.executeGetMusic(uid);
			
			// A null response or a missing "audios" object leaves the earlier lists in place but
			// still counts as success.
			if(response != null)
			{
				JSONObject audiosObject = response.optJSONObject("audios");
				
				if(audiosObject != null)
				{
					fragment.audios = new ArrayList<Audio>();
					
					JSONArray responseArray = audiosObject.getJSONArray("items");
					int length = responseArray.length();
					
					for(int i = 0; i < length; i++)
					{
						JSONObject item = (JSONObject) responseArray.get(i);
						Audio audio = Audio.parse(item);
						audio.cached = database.hasAudio(audio.aid, audio.owner_id);
						fragment.audios.add(audio);
					}
				}
				
				JSONObject playlistsObject = response.optJSONObject("playlists");
				
				if(playlistsObject != null)
				{
					JSONArray responseArray = playlistsObject.getJSONArray("items");
					responseArray.length();
					
					if(fragment.isOwnProfile)
					{
						fragment.albums = AudioAlbum.parseAlbums(responseArray);
						Account.playlistsGet = true;
					}
					else
					{
						fragment.albums = AudioAlbum.parseAlbums(responseArray);
					}
				}
			}

			success = true;
		}
		catch(Exception e)
		{
			helper.WriteDebug("Can't get audios. " + e.getMessage());
		}
		
		if(success)
		{
			handler.sendEmptyMessage(0);
		}
		
		fragment.loadingInProgress = false;
	}
}
