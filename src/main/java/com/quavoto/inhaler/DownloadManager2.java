package com.quavoto.inhaler;

import android.content.Context;

import com.perm.kate.api.Audio;

/** Saves the player's track to the music cache (UploaderService task 5) or removes it. */
public class DownloadManager2 extends MusicCache {

	public DownloadManager2(Context context) {
		super(context);
	}

	public void download(Audio audio) {
		uploadAudio(audio);
	}

	public boolean removeDownload(Audio audio) {
		return removeFromCache(audio);
	}
}
