/*
 * Clears previewOpen, moves the stage view to the tile closest to the stored touch event, and then
 * refreshes the view.
 */
package com.norvitra.aktmvm.store;

import android.view.MotionEvent;

class TouchTileRunnable implements Runnable
{
	final StoreTopActivity activity;
	private final MotionEvent event;

	TouchTileRunnable(StoreTopActivity activity, MotionEvent event)
	{
		this.activity = activity;
		this.event = event;
	}
	@Override
	public void run() {
		activity.previewOpen = false;
		activity.stageView.setToClosestTile(event);
		activity.stageView.refresh();
	}
}
