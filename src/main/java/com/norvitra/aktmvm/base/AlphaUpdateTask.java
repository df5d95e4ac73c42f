/*
 * Sets both controller bars of the fade task's player control view to one alpha value. It is
 * posted to the view's handler.
 */
package com.norvitra.aktmvm.base;

class AlphaUpdateTask implements Runnable {
	final ControlFadeTask task;
	private final float alpha;
	
	AlphaUpdateTask(ControlFadeTask task, float alpha) {
		super();
		this.task = task;
		this.alpha = alpha;
	}
	
	@Override
	public void run() {
		task.controls.topController.setAlpha(alpha);
		task.controls.downController.setAlpha(alpha);
	}	
}
