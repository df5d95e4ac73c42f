/*
 * Starts playback on the check screen's player; posted 100 ms after the surface is created.
 */
package com.norvitra.aktmvm.mvrec;

class PreviewStartRunnable implements Runnable {
	final CheckSurfaceCallback owner;
	
	PreviewStartRunnable(final CheckSurfaceCallback callback) {
		this.owner = callback;
	}
	
	@Override
	public void run() {
		owner.activity.recorder.start();
	}
}
