/*
 * Posted once the recorder is prepared. Re-enables the start button and unlocks the screen's
 * control buttons.
 */
package com.norvitra.aktmvm.mvrec;

class EnableButtonsRunnable implements Runnable {
	final RecordEventListener owner;
	
	EnableButtonsRunnable(RecordEventListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.activity.startButton.setEnabled(true);
		owner.activity.recordState.setUiLocked(false);
	}
}
