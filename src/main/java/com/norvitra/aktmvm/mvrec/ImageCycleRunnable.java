/*
 * Runs on the handler's thread and makes the ImageCycler swap its banner image.
 */
package com.norvitra.aktmvm.mvrec;

class ImageCycleRunnable implements Runnable {
	final ImageCycler cycler;
	
	ImageCycleRunnable(final ImageCycler cycler2) {
		this.cycler = cycler2;
	}
	
	@Override
	public void run() {
		this.cycler.cycleImage();
	}
}
