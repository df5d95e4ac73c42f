/*
 * Player callbacks for the check screen's playback. Preparing sets the activity's saveChosen flag.
 * Finishing rewinds the player, clears finishPending and restarts looped background music.
 */
package com.norvitra.aktmvm.mvrec;

import com.norvitra.aktmvm.MediaPlayer2;
import com.norvitra.aktmvm.PlayerEventListener;
import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;

class CheckRecorderListener implements PlayerEventListener {
	final CheckSurfaceCallback owner;
	
	CheckRecorderListener(CheckSurfaceCallback callback) {
		this.owner = callback;
	}
	
	@Override
	public void onSeeked(MediaPlayer2 mp) {
	}
	
	@Override
	public void onPrepared(MediaPlayer2 mp) {
		this.owner.activity.saveChosen = true;
	}
	
	@Override
	public void onFinished(MediaPlayer2 mp) {
		// Pausing, then seeking to 0 and setting position 0, leaves the player stopped at the
		// start instead of running on.
		this.owner.activity.recorder.pause();
		this.owner.activity.recorder.seekTo(0);
		this.owner.activity.recorder.setPosition(0);
		this.owner.activity.finishPending = false;
		SoundManager.getInstance().playBgmLooped(R.raw.bgm006fo, true);
	}
}
