/*
 * Handles a click that starts downloading a lesson's items, showing a progress overlay while the
 * store query runs.
 */
package com.norvitra.aktmvm;

import android.view.View;

import com.norvitra.aktmvm.base.ProgressOverlay;

import java.util.List;

class DownloadClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	private final int position;
	private final List items;
	
	DownloadClickListener(MainActivity activity, List items, int position) {
		this.activity = activity;
		this.items = items;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The overlay goes into activity.menuPanel before the query starts because the runnables
		// posted later by DownloadCallback update and dismiss it through that field.
		activity.menuPanel = new ProgressOverlay(activity);
		activity.menuPanel.show();
	
		activity.storeLauncher.startPurchaseQuery(items, new DownloadCallback(this, items, position));
	}
}
