/*
 * Posted when playback finishes; calls the activity's finishRecording on the handler's thread.
 */
package com.norvitra.aktmvm.mvrec;

class FlagSetRunnable implements Runnable {
	final RecordEventListener owner;
	
	FlagSetRunnable(RecordEventListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.activity.finishRecording();
	}
}
