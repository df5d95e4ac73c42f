/*
 * Posted by lockBriefly. Clears the controller's busy flag, unless the activity is null,
 * finishing, or has no recordState.
 */
package com.norvitra.aktmvm.mvrec;

class ClearBusyRunnable implements Runnable {
	final RecodeLockController controller;
	
	ClearBusyRunnable(RecodeLockController controller) {
		this.controller = controller;
	}
	
	@Override
	public void run() {
		if (controller.activity != null) {
			if (!controller.activity.isFinishing()) {
				if (controller.activity.recordState != null) {
					controller.busy = false;
				}
			}
		}
	}
}
