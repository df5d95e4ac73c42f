/*
 * Turns each download event into a Runnable posted to the activity's handler, which updates the
 * loading dialog and the purchase state. Download and extraction progress fill the first and
 * second halves of each pending item's share. onAllDone and onError end the run.
 */
package com.norvitra.aktmvm.store;

import com.norvitra.aktmvm.download.DownloadListener;

class StoreProgressCallback implements DownloadListener
{
	final StoreTopActivity activity;

	StoreProgressCallback(StoreTopActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAllDone() {
		activity.handler.post(new FinishProgressTask(this));
	}

	@Override
	public void onError(int eventResultCode)
	{
		// Error handling waits 700 ms before showing the result and closing the dialog.
		activity.handler.postDelayed(new DelayedCompleteTask(this, eventResultCode), 700L);
	}

	@Override
	public void onDownloadProgress(int eventIndex, int progress) {
		activity.handler.post(new ItemProgressTask(this, eventIndex, progress));
	}

	@Override
	public void onExtractProgress(int eventIndex, int progress)
	{
		activity.handler.post(new ItemProgressHalfTask(this, eventIndex, progress));
	}

	@Override
	public void onDownloaded(int eventIndex)
	{
		activity.handler.post(new ItemStartTask(this, eventIndex));
	}

	@Override
	public void onExtracted(int eventIndex)
	{
		// The purchase flag is saved here on the calling thread, before the progress post;
		// eventIndex must be a valid index into pendingItems.
		StoreItem nextItem = (StoreItem)activity.pendingItems.get(eventIndex);
		nextItem.saveFlag(activity, true);

		activity.handler.post(new ItemDoneTask(this, eventIndex));
	}
}
