/*
 * Receives download and extraction events for a list of store items and turns each into a runnable
 * posted to the activity's handler, which then updates the progress overlay, opens the lesson or
 * shows an error. The item list is shared with the progress runnables, which divide by its size.
 * The position is the lesson that was clicked and is passed to the finish runnable.
 */
package com.norvitra.aktmvm;

import com.norvitra.aktmvm.download.DownloadListener;
import com.norvitra.aktmvm.store.StoreItem;

import java.util.List;

class DownloadCallback implements DownloadListener {
	final DownloadClickListener parent;
	
	private final List items;
	private final int position;
	
	DownloadCallback(DownloadClickListener downloadClickListener, List items, int position) {
		super();
		this.parent = downloadClickListener;
		this.items = items;
		this.position = position;
	}
	
	@Override
	public void onAllDone() {
		parent.activity.handler.post(new DownloadFinishRunnable(this, position));
	}
	
	@Override
	public void onExtracted(int index) {
		((StoreItem) items.get(index)).saveFlag(parent.activity, true);
		parent.activity.handler.post(new ItemCompleteProgressRunnable(this, items, index));
	}
	
	@Override
	public void onExtractProgress(int index, int progress) {
		parent.activity.handler.post(new ItemPartialProgressRunnable(this, items, index, progress));
	}
	
	@Override
	public void onError(int e) {
		// The error dialog is posted 700 ms late rather than at once.
		parent.activity.handler.postDelayed(new DownloadErrorDialogRunnable(this, e), 700);
	}
	
	@Override
	public void onDownloadProgress(int index, int progress) {
		parent.activity.handler.post(new SegmentProgressTask(this, items, index, progress));
	}
	
	@Override
	public void onDownloaded(int index) {
		parent.activity.handler.post(new MidProgressTask(this, items, index));
	}
}
