/*
 * Timer task that, on each tick of the timer's thread, asks its ImageCycler to post an update.
 */
package com.norvitra.aktmvm.mvrec;

import java.util.TimerTask;

class CycleTimerTask extends TimerTask {
	final ImageCycler cycler;
	
	CycleTimerTask(final ImageCycler cycler2) {
		this.cycler = cycler2;
	}
	
	@Override
	public void run() {
		this.cycler.postUpdate();
	}
}
