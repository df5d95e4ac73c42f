/*
 * Moves the loading dialog to the end of one finished item's share of 100, scaled by the number of
 * pending items.
 */
package com.norvitra.aktmvm.store;

class ItemDoneTask implements Runnable
{
	final StoreProgressCallback activity;
	private final int index;

	ItemDoneTask(StoreProgressCallback activity, int index)
	{
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run()
	{
		if ((activity.activity.pendingItems == null) || (activity.activity.pendingItems.size() == 0))
		{
			return;
		}
		int totalCount = activity.activity.pendingItems.size();
		// For example, with 4 pending items and index 1, (1+1)*100/4 gives 50; the guard above
		// avoids dividing by zero.
		activity.activity.loadingDialog.setProgress((index + 1) * 100 / totalCount);
	}
}
