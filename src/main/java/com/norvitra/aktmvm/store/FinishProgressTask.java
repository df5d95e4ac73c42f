/*
 * Ends a successful download run: fills the loading dialog to 100, clears the purchasing flag,
 * stops the billing manager, then shows alert 2.
 */
package com.norvitra.aktmvm.store;

class FinishProgressTask implements Runnable
{
	final StoreProgressCallback activity;

	FinishProgressTask(StoreProgressCallback activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.activity.loadingDialog.setProgress(100);
		activity.activity.purchasing = false;
		activity.activity.billingManager.stop();

		PurchaseAlertDialog.showAlert(activity.activity, 2);
	}
}
