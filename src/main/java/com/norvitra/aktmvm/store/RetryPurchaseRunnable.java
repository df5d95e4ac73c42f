package com.norvitra.aktmvm.store;

class RetryPurchaseRunnable implements Runnable
{
	final StoreTopActivity activity;
	private final int requestCode;
	private final StoreItem[] items;

	RetryPurchaseRunnable(StoreTopActivity activity, int requestCode, StoreItem[] items)
	{
		this.activity = activity;
		this.requestCode = requestCode;
		this.items = items;
	}
	@Override
	public void run() {
		// Drops any other pending posts of this runnable, so a retry re-enters requestPurchase once.
		activity.handler.removeCallbacks(this);
		activity.requestPurchase(requestCode, items);
	}
}
