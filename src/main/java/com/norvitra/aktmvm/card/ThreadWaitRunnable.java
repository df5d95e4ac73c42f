package com.norvitra.aktmvm.card;

class ThreadWaitRunnable implements Runnable {
	
	final CardListTopActivity activity;
	
	ThreadWaitRunnable(final CardListTopActivity the_activity) {
		
		activity = the_activity;
	}
	
	@Override
	public void run() {
		
		activity.updateThread.cancel();
		
		try {
			
			boolean waitFlag = true;
			while (waitFlag) {
				activity.updateThread.join();
				if (activity.updateThread.isAlive()) {
					Thread.sleep(50);
				} else {
					waitFlag = false;
				}
			}
			
			activity.updateThread = null;
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		activity.loadingActive = false;
		activity.keepDatabase = false;
	}
}
