/*
 * Relays recording events to the activity, posting the UI work for start, progress and stop to its
 * handler.
 */
package com.norvitra.aktmvm.mvrec;

class RecordingCallback implements RecordingObserver {
   final MVMakeingActivity activity;

   RecordingCallback(MVMakeingActivity actvt) {
     activity = actvt;
   }


@Override
public void onStarted() {
	activity.handler.post(new CompleteRunnable(this));
}

@Override
public void onProgress(int i) {
	activity.handler.post(new ProgressRunnable(this, i));
}

@Override
public void onStopped() {
	activity.handler.post(new StopRunnable(this));
}

@Override
public void onFailed() {
	// Failure is handled directly on the calling thread rather than posted to the handler.
	if (activity.counterView != null)
		activity.counterView.hide();
	MVMakeingActivity.showMakingResult(activity, MakingResult.MakingResult_ERROR);
}
}
