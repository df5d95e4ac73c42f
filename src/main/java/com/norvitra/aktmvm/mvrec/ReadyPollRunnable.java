/*
 * Polls fitPreview every 100 ms on the activity handler until it returns true, then stops
 * reposting.
 */
package com.norvitra.aktmvm.mvrec;

class ReadyPollRunnable implements Runnable {
	final MVRecodeActivity activity;
	
	ReadyPollRunnable(MVRecodeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if(!activity.fitPreview()) {
			activity.handler.removeCallbacks(this);
			activity.handler.postDelayed(this, 100L);
		}
	}
}
