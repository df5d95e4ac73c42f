/*
 * Ends a download run after an error: shows alert 3 when the result code is 0 and alert 4 for any
 * other code. It then dismisses the loading dialog, clears the purchasing flag and stops the
 * billing manager. The activity is reached through the callback's own activity field.
 */
package com.norvitra.aktmvm.store;

class DelayedCompleteTask implements Runnable
{
	final StoreProgressCallback activity;
	private final int resultCode;

	DelayedCompleteTask(StoreProgressCallback activity, int errorCode)
	{
		this.activity = activity;
		this.resultCode = errorCode;
	}

	@Override
	public void run()
	{
		if (resultCode == 0)
		{
			PurchaseAlertDialog.showAlert(activity.activity, 3);
		}
		else
		{
			PurchaseAlertDialog.showAlert(activity.activity, 4);
		}

		activity.activity.loadingDialog.dismiss();
		activity.activity.purchasing = false;
		activity.activity.billingManager.stop();
	}
}
