/*
 * Sets the overlay progress once an item is fully extracted, treating each item as an equal share
 * of the total.
 */
package com.norvitra.aktmvm;

import java.util.List;

class ItemCompleteProgressRunnable implements Runnable {

	final DownloadCallback parent;
	private final List items;
	
	private final int index;
	
	ItemCompleteProgressRunnable(DownloadCallback downloadCallback, List items, int index) {
		super();
		this.parent = downloadCallback;
		this.items = items;
		this.index = index;
	}

	@Override
	public void run() {
		// Skips empty or null lists, so the division below never has a size of zero.
		if (items == null || items.size() == 0) {
			return;
		}
		int size = items.size();
		// Integer math: with 4 items, finishing index 1 gives 100 * 2 / 4 = 50.
		parent.parent.activity.menuPanel.setProgress(100 * (index + 1) / size);
	}

}
