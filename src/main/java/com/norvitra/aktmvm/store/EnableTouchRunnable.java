/*
 * Runnable that sets the store activity's previewOpen flag to true when run.
 */
package com.norvitra.aktmvm.store;

class EnableTouchRunnable implements Runnable
{
	final StoreTopActivity activity;

	EnableTouchRunnable(StoreTopActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.previewOpen = true;
	}
}
