/*
 * When run, finishes the activity with result 0, unless the activity is null or already finishing.
 */
package com.norvitra.aktmvm.mvrec;

class DelayedStateRunnable implements Runnable {
	final MVRecodeActivity activity;
	
	DelayedStateRunnable(MVRecodeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if (activity != null && !activity.isFinishing()) {
			activity.finishWithResult(0);
		}
	}
}
