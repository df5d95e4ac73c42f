/*
 * Polls every 150 ms while the activity's deferred flag is set, then calls
 * checkVersionAndLoad(true). keepDatabase is held true throughout, so guarded clicks stay blocked.
 */
package com.norvitra.aktmvm.card;

class DeferredLoadRunnable implements Runnable {
	
	final CardListTopActivity activity;
	
	DeferredLoadRunnable(final CardListTopActivity the_activity) {
		
		activity = the_activity;
	}
	
	@Override
	public void run() {
		
		activity.keepDatabase = true;
		
		if (!activity.deferred) {
			
			activity.checkVersionAndLoad(true);
			
		} else {
			
			activity.handler.postDelayed(this, 150);
		}
	}
}
