/*
 * Once AsyncItemTask hands over the item array, this task starts the activity's purchase flow with
 * those items, or shows alert code 10 when the array is empty.
 */
package com.norvitra.aktmvm.store;

class CheckoutTask extends AsyncItemTask
{
	final CheckoutClickListener checkout;

	CheckoutTask(CheckoutClickListener checkout, StoreTopActivity activity)
	{
		super(activity);
		this.checkout = checkout;
	}

	@Override
	public void onItemsReady(StoreItem[] items) {
		if (items.length != 0)
		{
			checkout.activity.startPurchaseFlow(items);
		}
		else
		{
			PurchaseAlertDialog.showAlert(checkout.activity, 10);
		}
	}
}
