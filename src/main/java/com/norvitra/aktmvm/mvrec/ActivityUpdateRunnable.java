/*
 * Runnable that, when run, asks the held recording activity to show its start dialog.
 */
package com.norvitra.aktmvm.mvrec;

class ActivityUpdateRunnable implements Runnable {
	final MVRecodeActivity activity;
	
	ActivityUpdateRunnable(MVRecodeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.showStartDialog();
	}
}
