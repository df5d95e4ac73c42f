/*
 * Callback for a top-screen load request. A successful network result posts either an alert or the
 * card list to the activity's UI handler. Any other result calls postFinished(true), and
 * onFinished posts the master callback to ScanWorkerThread whenever it is given true. run
 * registers this object on the maintenance task before queuing that task.
 */
package com.norvitra.aktmvm.card;

import com.norvitra.aktmvm.network.RequestResult;
import com.norvitra.aktmvm.network.ResultCode;

class CardListTopLoadCallback extends CardTaskBase {
	
	final CardListTopActivity activity;
	
	CardListTopLoadCallback(final CardListTopActivity the_activity) {
		
		super();
		activity = the_activity;
	}
	
	@Override
	public void onNetworkResult(final RequestResult result) {
		
		if (result.resultCode == ResultCode.kNetworkResult_Succeeded) {
			
			// This runs on the worker thread, so the screen work goes to the activity's handler.
			if (activity.isMasterUpdating()) {
				
				activity.handler.post(() -> activity.showAlert(3));
				
			} else {
				
				activity.handler.post(activity::showCardList);
			}
			
		} else {
			
			postFinished(true);
		}
	}
	
	@Override
	public void onFinished(final boolean result) {
		
		if (result) {
			
			ScanWorkerThread.post(activity.masterCallback);
		}
	}
	
	@Override
	public void run() {
		
		// Must come before the post so the queued task already holds this callback when it runs.
		activity.networkHelper.maintenanceTask.setCard(this);
		ScanWorkerThread.post(activity.networkHelper.maintenanceTask);
	}
}
