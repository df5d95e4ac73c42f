/*
 * Sets the loading dialog to the midpoint of one item's share when its download finishes.
 */
package com.norvitra.aktmvm.store;

class ItemStartTask implements Runnable
{
	final StoreProgressCallback activity;
	private final int index;

	ItemStartTask(StoreProgressCallback activity, int index)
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
		// For example, with 4 pending items and index 1, (100+50)/4 gives 37 after integer
		// division.
		activity.activity.loadingDialog.setProgress((index * 100 + 50) / totalCount);
	}
}
