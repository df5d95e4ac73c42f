package com.norvitra.aktmvm.store;

import com.norvitra.aktmvm.download.UpdateCheckListener;

import java.util.List;

/**
 * Adapts an update check to an ItemListListener, merging recognized items into the
 * PurchaseManager's purchasedItems list. It reports code 2 with the list when the list is
 * non-empty, code 1 with the known list when the check fails, and code 0 with null otherwise,
 * releasing the store in that case.
 */
class ItemListCallback implements UpdateCheckListener
{
	final PurchaseManager store;
	private final ItemListListener listener;

	ItemListCallback(PurchaseManager storeAgent, ItemListListener listener)
	{
		this.store = storeAgent;
		this.listener = listener;
	}

	@Override
	public void onCheckFailed()
	{
		if ((store.purchasedItems != null) && (store.purchasedItems.size() > 0))
		{
			listener.onResult(1, store.purchasedItems);
		}
		else
		{
			listener.onResult(0, null);
			store.release();
		}
	}

	@Override
	public void onCheckComplete(List recognized)
	{
		// Items already in the list are skipped, so duplicates are added once; purchasedItems must
		// be non-null here.
		for (int i = 0; i < recognized.size(); i++)
			if (!store.purchasedItems.contains(recognized.get(i))) {
				store.purchasedItems.add((StoreItem)recognized.get(i));
			}
		if (store.purchasedItems.size() > 0)
		{
			listener.onResult(2, store.purchasedItems);
		}
		else
		{
			listener.onResult(0, null);
			store.purchasedItems = null;
			store.release();
		}
	}
}
