/*
 * Fetches the account's music and playlists in one API call and rebuilds Account.vkMusic and, when
 * playlists come back, Session2.albums. It then calls playUserAudios on the owner with the shuffle
 * choice it was given. The owner's loading flag is set in onPreExecute and cleared in showResult,
 * which stops AudioPlaylistManager from starting a second load meanwhile.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

import com.perm.kate.api.Audio;
import com.perm.kate.api.AudioAlbum;

import org.json.JSONArray;
import org.json.JSONObject;

class LoadUserAudiosTask extends AsyncTask<Object, Void, Void> {
	final AudioPlaylistManager owner;
	boolean success = true;
	boolean shuffle=false;


	public LoadUserAudiosTask(AudioPlaylistManager audioPlaylistManager,boolean shuff) {
		super();
		owner = audioPlaylistManager;
		shuffle=shuff;
	}

	/**
	 * Refreshes Account.vkMusic and, when the reply has them, Session2.albums. Each audio is
	 * tagged with whether the cache holds it.
	 */
	protected Void loadFromNetwork(Object[] params) {
		AudioCacheDatabase cache = new AudioCacheDatabase(
				owner.context.getApplicationContext());
		try {
			JSONObject audiosObject = owner.api
					.executeGetMusic(Account.user_id);
			if (audiosObject != null) {
				JSONObject userItemsAudios = audiosObject.optJSONObject("audios");
				if (userItemsAudios!=null)
				{
					// Cleared only when the reply has an audios object, so a reply without it
					// keeps the old list. A parse error partway through leaves only the audios
					// read so far.
					Account.vkMusic.clear();
					JSONArray arr = userItemsAudios.getJSONArray("items");

					int l = arr.length();
					for (int i = 0; i < l; i++) {
						Audio audio = Audio.parse((JSONObject) arr.get(i));
						// One cache lookup per audio, keyed on its aid and owner_id.
						audio.cached = cache.hasAudio(audio.aid, audio.owner_id);
						Account.vkMusic.add(audio);
					}
				}
				JSONObject userItemsAlbums = audiosObject.optJSONObject("playlists");
				if (userItemsAlbums!=null)
				{
					JSONArray arr = userItemsAlbums.getJSONArray("items");
					int l=arr.length();
					Session2.albums=AudioAlbum.parseAlbums(arr);
					// Reached only after parseAlbums returns without throwing.
					Account.playlistsGet=true;
				}
			}	
		}  catch (Exception e) {
			success=false;
			helper.WriteError("Can't get audios. "+e.getMessage());
		} 
		
		return null;
	}

	protected void showResult(Void result) {
		super.onPostExecute(result);
		try {
			// Cleared first; playUserAudios is called back only when the loaded list has audios.
			owner.loading=false;
			if (success && !Account.vkMusic.isEmpty()) {	
					owner.playUserAudios(shuffle);
			}
		} catch (Exception e) {
			helper.WriteError("Can't set audios. "+e.getMessage());
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		owner.loading=true;

	}

	@Override
	protected Void doInBackground(Object[] params) {
		return loadFromNetwork(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		showResult(result);
	}
}
