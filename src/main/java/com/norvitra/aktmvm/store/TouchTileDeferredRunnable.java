/*
 * Refreshes the stage view, clears previewOpen, then snaps the stage to the tile nearest the
 * stored touch event, refreshing before the move rather than after.
 */
package com.norvitra.aktmvm.store;

import android.view.MotionEvent;

class TouchTileDeferredRunnable implements Runnable
{
	final StoreTopActivity activity;
	private final MotionEvent event;

	TouchTileDeferredRunnable(StoreTopActivity activity, MotionEvent event)
	{
		this.activity = activity;
		this.event = event;
	}
	@Override
	public void run() {
		activity.stageView.refresh();
		activity.previewOpen = false;
		activity.stageView.setToClosestTile(event);
	}
}
