/*
 * Posted by LoopingAnimationDrawable.start; when it runs, it forwards to the drawable's
 * onFrameEnd.
 */
package com.norvitra.aktmvm;

class LoopRunnable implements Runnable {

	final LoopingAnimationDrawable drawable;
	
	LoopRunnable(LoopingAnimationDrawable drawable) {
		this.drawable = drawable;
	}
	
	@Override
	public void run() {
		drawable.onFrameEnd();
	}

}
