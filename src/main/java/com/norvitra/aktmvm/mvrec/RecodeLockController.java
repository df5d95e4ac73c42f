/*
 * Holds the recording screen's input-blocking state. Input counts as blocked while either the UI
 * lock or the busy flag is set. setUiLocked also switches clickability of the five control
 * buttons. lockBriefly sets busy and clears it after 2 s through ClearBusyRunnable.
 */
package com.norvitra.aktmvm.mvrec;

import android.os.Handler;

class RecodeLockController {

	final MVRecodeActivity activity;
	private boolean uiLocked;
	boolean paused;
	boolean pending;
	private boolean suppressed;
	boolean ready;
	boolean busy;
	
	RecodeLockController(MVRecodeActivity activity) {
		this.activity = activity;
		this.uiLocked = false;
		this.paused = false;
		this.pending = false;
		this.suppressed = false;
		this.ready = false;
		this.busy = false;
	}
	
	/**
	 * pause and resume both unlock the UI; only the paused flag differs.
	 */
	public void pause() {
		setUiLocked(false);
		this.paused = true;
	}
	
	public void setSuppressed(boolean b) {
		this.suppressed = b;
	}
	
	public void resume() {
		setUiLocked(false);
		this.paused = false;
	}
	
	/**
	 * Needs all five buttons to be non-null and must run on the UI thread, because it changes
	 * their clickability directly.
	 */
	public void setUiLocked(boolean b) {
		activity.wipeSideButton.setClickable(!b);
		activity.switchButton.setClickable(!b);
		activity.wipeChangeButton.setClickable(!b);
		activity.modeChangeButton.setClickable(!b);
		activity.startButton.setClickable(!b);
		
		this.uiLocked = b;
	}
	
	public boolean isBlocked() {
		return isInputBlocked();
	}
	
	public void lockUi() {
		setUiLocked(true);
	}
	
	public void lockBriefly() {
		this.busy = true;
		// The Handler binds to the calling thread's looper, so lockBriefly must be called from a
		// looper thread. unlockBriefly can clear busy before the 2 s pass.
		new Handler().postDelayed(new ClearBusyRunnable(this), 2000L);
	}
	
	public void unlockBriefly() {
		this.busy = false;
	}
	
	public boolean getSuppressed() {
		return this.suppressed;
	}
	
	public void markReady() {
		this.ready = true;
	}
	
	public boolean isInputBlocked() {
		return this.uiLocked || this.busy;
	}
	
}
