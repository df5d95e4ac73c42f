/*
 * Starts the activity's encoder with the saved holder and parameters. If that throws, it reposts
 * itself on the activity handler and tries again 20 ms later, until a start succeeds.
 */
package com.norvitra.aktmvm.mvrec;

import android.view.SurfaceHolder;

import java.util.Hashtable;

class PreviewRetryRunnable implements Runnable {
	final MVRecodeActivity activity;
	private final SurfaceHolder holder;
	private final Hashtable params;
	
	PreviewRetryRunnable(MVRecodeActivity activity, SurfaceHolder holder, Hashtable params) {
		this.activity = activity;
		this.holder = holder;
		this.params = params;
	}
	
	@Override
	public void run() {
		try {
			activity.startEncoder(this.holder, this.params);
		}
		catch (Exception e) {
			// Removing before posting keeps at most one pending retry of this runnable queued.
			activity.handler.removeCallbacks(this);
			activity.handler.postDelayed(this, 20L);  // 20ms delay
		}
	}
}
