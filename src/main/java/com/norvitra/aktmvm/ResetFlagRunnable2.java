/*
 * Clears the activity's loading flag when this runnable is run.
 */
package com.norvitra.aktmvm;

class ResetFlagRunnable2 implements Runnable {
	final MainActivity activity;
	
	ResetFlagRunnable2(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.loading = false;
	}
}
