/*
 * Player callbacks for recording that hand their work to the activity handler. Preparation
 * re-enables the start button and unlocks the UI, finishing calls finishRecording, and seek events
 * are ignored.
 */
package com.norvitra.aktmvm.mvrec;

import com.norvitra.aktmvm.MediaPlayer2;
import com.norvitra.aktmvm.PlayerEventListener;

class RecordEventListener implements PlayerEventListener {
	final MVRecodeActivity activity;
	
	RecordEventListener(MVRecodeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSeeked(MediaPlayer2 mlp) {
	}
	
	@Override
	public void onPrepared(MediaPlayer2 mp) {
		activity.handler.post(new EnableButtonsRunnable(this));
	}
	
	@Override
	public void onFinished(MediaPlayer2 mp) {
		activity.handler.post(new FlagSetRunnable(this));
	}
}
