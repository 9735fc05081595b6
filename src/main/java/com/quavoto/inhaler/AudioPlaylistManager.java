/*
 * Starts playback from the account's music and loads the music first when Account.vkMusic is
 * empty, either from the network for all or user audios, or from the local cache on a plain
 * thread. The network tasks call back into playAllAudios or playUserAudios once the list has
 * audios. The loading flag, set and cleared by LoadUserAudiosTask, stops a second user load from
 * starting while one runs.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.os.AsyncTask;

import com.perm.kate.api.Audio;

import java.util.ArrayList;
import java.util.Collections;

public class AudioPlaylistManager {
	/**
	 * Checked only by playUserAudios; playAllAudios starts a load without looking at it.
	 */
	boolean loading=false;
	Context context;
	com.perm.kate.api.Api api;
	public AudioPlaylistManager(Context c)
	{
		context=c;
		// Uses the access token current when this manager is constructed.
		api = new com.perm.kate.api.Api(Account.access_token,
				Const.API_ID);
	}
	
	public void playAllAudios(){
		// Plays a shuffled copy, so Account.vkMusic keeps its order. When the list is empty, it
		// loads and LoadAllAudiosTask calls back here.
		if (Account.vkMusic.size() > 0) {
			ArrayList<Audio> audioList = new ArrayList<Audio>();
			audioList.addAll(Account.vkMusic);
			Collections.shuffle(audioList);

			helper.startAudioService(Lounge.context, audioList, 0);
		} else {
			new LoadAllAudiosTask(this).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, null);
		}
	}
	
	public void playUserAudios(boolean shuffle) {
			if (Account.vkMusic.size() > 0) {
				ArrayList<Audio> audioList = new ArrayList<Audio>();
				audioList.addAll(Account.vkMusic);
				if (shuffle)
					Collections.shuffle(audioList);

				helper.startAudioService(Lounge.context, audioList, 0);
			} else {
				if (!loading)
					new LoadUserAudiosTask(this,shuffle).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, null);
			}
	}
	
public void loadCachedAudios(boolean shuffle)
{
	Thread thr=new Thread(new LoadCachedAudiosRunnable(this,shuffle));
	thr.start();
}

	
}
