/*
 * Timer job for AudioPlaybackService. Each run raises boundClients around its check. It quits the
 * player if a player exists and playback is flagged active but not playing. It cancels itself once
 * quitRequested is set, then calls quitIfIdle.
 */
package com.quavoto.inhaler;

import java.util.TimerTask;

class QuitTimerTask extends TimerTask {

	QuitTimerTask(AudioPlaybackService audioPlaybackService) {
		super();
		service = audioPlaybackService;
	}

	final AudioPlaybackService service;

	@Override
	public void run() {
		service.boundClients++;
		helper.WriteInfo("AudioPlaybackService: quit timer executed");
		try {
			if(service.mediaPlayer != null && AudioPlaybackService.playbackActive && !service.mediaPlayer.isPlaying()) service.quitPlayer();
		} catch(IllegalStateException e) {
			helper.WriteError("AudioPlaybackService: " + e.getMessage());
		}
		service.boundClients--;
		if(service.quitRequested) cancel();
		service.quitIfIdle();			
	}

}
