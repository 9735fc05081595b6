package com.quavoto.inhaler;

import android.content.Context;
import android.os.AsyncTask;

import com.perm.kate.api.Audio;

import java.util.ArrayList;
import java.util.Collections;

public class AudioPlaylistManager {
	boolean loading=false;
	Context context;
	com.perm.kate.api.b api;
	public AudioPlaylistManager(Context c)
	{
		context=c;
		api = new com.perm.kate.api.b(Session2.accessToken,
				AppConfig.appId);
	}
	
	public void playAllAudios(){
		// Plays a shuffled copy, so Session2.allAudios keeps its order. When the list is empty, it
		// loads and LoadAllAudiosTask calls back here.
		if (Session2.allAudios.size() > 0) {
			ArrayList<Audio> audioList = new ArrayList<Audio>();
			audioList.addAll(Session2.allAudios);
			Collections.shuffle(audioList);

			Utils.playAudios(audioList, 0);
		} else {
			new LoadAllAudiosTask(this).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, null);
		}
	}
	
	public void playUserAudios(boolean shuffle) {
			if (Session2.userAudios.size() > 0) {
				ArrayList<Audio> audioList = new ArrayList<Audio>();
				audioList.addAll(Session2.userAudios);
				if (shuffle)
					Collections.shuffle(audioList);

				Utils.playAudios(audioList, 0);
			} else {
				// The loading flag stops a second fetch while one runs. LoadUserAudiosTask sets
				// and clears it.
				if (!loading)
					new LoadUserAudiosTask(this,shuffle).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, null);
			}
	}
	
public void loadCachedAudios(boolean shuffle)
{
	// Runs on a plain thread rather than an AsyncTask, so playback is started from that thread.
	Thread thr=new Thread(new LoadCachedAudiosRunnable(this,shuffle));
	thr.start();
}

	
}
