/*
 * Given the items AsyncItemTask reports as purchased, expands bundles through the activity and
 * collects each requested item that is not covered. With nothing missing it shows alert 0. If only
 * kiraKiraDays is missing, it calls purchaseWithLibrary; otherwise it calls confirmPurchase with
 * the full request.
 */
package com.norvitra.aktmvm.store;

import java.util.ArrayList;

class PurchaseCheckTask extends AsyncItemTask
{
	final StoreTopActivity activity2;
	private final StoreItem[] items;
	private final int requestCode;

	PurchaseCheckTask(StoreTopActivity activity, StoreItem[] items, int requestCode)
	{
		super(activity);

		activity2 = activity;
		this.items = items;
		this.requestCode = requestCode;
	}

	@Override
	public void onItemsReady(StoreItem[] purchasedItems) {
		int expectedCount = items.length;
		StoreItem[] resolvedItems = activity2.expandBundleItems(purchasedItems);

		ArrayList deficientItems = new ArrayList();

		// This is a linear scan per requested item; deficientItems keeps the request order, and a
		// duplicated request appears twice.
		for (int i = 0; i < expectedCount; i++) {
			boolean alreadyPresent = false;

			for (int j = 0; j < resolvedItems.length; j++)
			{
				if (items[i].equals(resolvedItems[j])) {
					alreadyPresent = true;
					break;
				}
			}
			if (!alreadyPresent) {
				deficientItems.add(items[i]);
			}
		}

		if (deficientItems.size() == 0)
			PurchaseAlertDialog.showAlert(activity2, 0);
		else if ((deficientItems.size() == 1) && (((StoreItem)deficientItems.get(0)).equals(StoreItem.kiraKiraDays)))
			activity2.purchaseWithLibrary(requestCode, items);
		else
			activity2.confirmPurchase(requestCode, items);
	}
}
