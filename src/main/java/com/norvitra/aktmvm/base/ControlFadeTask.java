/*
 * Runs a background loop that fades the player controls after inactivity. Every 200 ms it checks,
 * under the view's lock, whether 4 s have passed since the last touch. It then ramps alpha from 1
 * to 0 over one second through the UI handler.
 */
package com.norvitra.aktmvm.base;

import android.os.SystemClock;

class ControlFadeTask implements Runnable {
	
	final PlayerControlView controls;

	ControlFadeTask(PlayerControlView view) {
		this.controls = view;
	}
	@Override
	public void run() {
		controls.lastTouchTime = SystemClock.uptimeMillis();
		while (controls.running) {
			synchronized (controls.lock) {
				long now = SystemClock.uptimeMillis();
				if (controls.autoHideEnabled && controls.controlsVisible) {
					// A fadeStartTime of -1 means no fade is under way.
					if (controls.fadeStartTime == -1L) {
						if (now - controls. lastTouchTime > 4000L) {
							controls.fadeStartTime = now;
						}
					} else {
						// For example, 500 ms into the fade gives alpha 0.5, and after 1000 ms it
						// reaches 0 and the fade ends.
						float alf = 1.0f - (now - controls.fadeStartTime) / 1000.0f;
						controls.handler.post(new AlphaUpdateTask(this, alf));
						if(alf <= 0.0f){
							controls.controlsVisible = false;
							controls.fadeStartTime = -1L;
						}
					}
				}
			}
			try {
				Thread.sleep(200L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	

}
