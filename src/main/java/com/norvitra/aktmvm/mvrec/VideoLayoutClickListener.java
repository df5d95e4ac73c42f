/*
 * Toggles playback of activity.recorder: a tap while it plays pauses it. Otherwise the BGM is
 * stopped before resuming, so the two never sound together, and finishPending is set. Taps before
 * the recorder exists do nothing.
 */
package com.norvitra.aktmvm.mvrec;

import android.view.View;

import com.norvitra.aktmvm.SoundManager;

/**
 * A tap on the take plays it, with the BGM stopped, or pauses it while it plays.
 */
class VideoLayoutClickListener implements View.OnClickListener {
	final MvRecodeCheckActivity activity;
	
	VideoLayoutClickListener(MvRecodeCheckActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.recorder == null) {
			return;
		}
		if (activity.recorder.isPlaying()) {
			activity.recorder.pause();
		} else {
			SoundManager.getInstance().stopBgm();
			activity.recorder.resume();
			activity.finishPending = true;
		}
	}
}
