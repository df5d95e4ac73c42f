/*
 * Click handler for one store item that requests a purchase of just that item at its position.
 */
package com.norvitra.aktmvm.store;

import android.view.View;

class ItemPurchaseClickListener implements View.OnClickListener
{
	final StoreTopActivity activity;
	private final StoreItem item;
	private final int position;

	ItemPurchaseClickListener(StoreTopActivity activity, StoreItem item, int position)
	{
		this.activity = activity;
		this.item = item;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// A null item or a position of -1 makes the tap do nothing.
		if ((item == null) || (position == -1)) {
			return;
		}

		// Setting busy before the request keeps another tap from starting a purchase while the
		// flag stays set.
		if (!activity.busy)
		{
			activity.busy = true;
			activity.requestPurchase(position, new StoreItem[] { item });
		}
	}
}
