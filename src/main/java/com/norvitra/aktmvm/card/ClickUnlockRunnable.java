/*
 * Clears the activity's keepDatabase busy flag, which lets guarded click handlers such as
 * ClickDebounceListener act again.
 */
package com.norvitra.aktmvm.card;

class ClickUnlockRunnable implements Runnable {
	
	final CardListTopActivity activity;
	
	ClickUnlockRunnable(final CardListTopActivity the_activity) {
		
		activity = the_activity;
	}
	
	@Override
	public void run() {
		
		activity.keepDatabase = false;
	}
}
