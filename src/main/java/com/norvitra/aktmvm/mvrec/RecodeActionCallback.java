/*
 * Countdown listener that resumes recording on the activity once the countdown finishes.
 */
package com.norvitra.aktmvm.mvrec;

class RecodeActionCallback implements CountdownListener {
	final MVRecodeActivity activity;
	
	RecodeActionCallback(MVRecodeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCountdownFinished() {
		activity.resumeRecording();
	}
}
