/*
 * Shuts down the activity's update thread and resets the loading state. It waits for the thread to
 * end when release reports the last hold, then drops the reference and clears loadingActive and
 * keepDatabase.
 */
package com.norvitra.aktmvm.card;

class ThreadWaitRunnable implements Runnable {
	
	final CardListTopActivity activity;
	
	ThreadWaitRunnable(final CardListTopActivity the_activity) {
		
		activity = the_activity;
	}
	
	@Override
	public void run() {
		
		// join waits only when release() returns true: while another holder keeps the shared
		// thread, its looper does not quit and join would never return.
		if (activity.updateThread.release()) {
			try {
				
				boolean waitFlag = true;
				while (waitFlag) {
					// join is repeated, with 50 ms pauses between tries, until isAlive reports
					// false.
					activity.updateThread.join();
					if (activity.updateThread.isAlive()) {
						Thread.sleep(50);
					} else {
						waitFlag = false;
					}
				}
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Reached even after an interruption, so the flags are always cleared.
		activity.updateThread = null;
		
		activity.loadingActive = false;
		activity.keepDatabase = false;
	}
}
