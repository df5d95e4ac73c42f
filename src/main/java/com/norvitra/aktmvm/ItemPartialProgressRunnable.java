/*
 * Sets the overlay progress during an item's extraction, counting the item's first half as done
 * and filling its second half from the reported progress.
 */
package com.norvitra.aktmvm;

import java.util.List;

class ItemPartialProgressRunnable implements Runnable {

	final DownloadCallback parent;
	
	private final List items;
	private final int index;
	private final int progress;
	
	ItemPartialProgressRunnable(DownloadCallback downloadCallback, List items, int index, int progress) {
		super();
		this.parent = downloadCallback;
		this.items = items;
		this.index = index;
		this.progress = progress;
	}

	@Override
	public void run() {
		if (items == null || items.size() == 0) {
			return;
		}
		int size = items.size();
		// Integer math: with 2 items, index 1 at progress 40 gives (100 + 50 + 20) / 2 = 85.
		parent.parent.activity.menuPanel.setProgress((100 * index + 50 + progress / 2) / size);
	}

}
