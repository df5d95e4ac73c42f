/*
 * Posted by RecordingCallback.onStarted onto the activity's handler. It fills the counter to 100
 * and hides it, drops the encode manager, and marks success. It then clears the stored
 * unfinished-encode flag and record and shows the OK result.
 */
package com.norvitra.aktmvm.mvrec;

class CompleteRunnable implements Runnable
{

	
	
	final RecordingCallback owner;

	CompleteRunnable(RecordingCallback enableRecordingrunnable)
	{
		owner = enableRecordingrunnable;
	}

	@Override
	public void run()
	{
		if (owner.activity.counterView != null)
		{
			owner.activity.counterView.setProgress(100);
			owner.activity.counterView.hide();
		}

		owner.activity.encodeManager = null;
		System.gc();
		owner.activity.encodeSucceeded = true;
		MakingResult making_result = MakingResult.MakingResult_OK;
		RecordHistory.setUnfinishedEncode(owner.activity, false);
		RecordHistory.clearRecord(owner.activity);
		MVMakeingActivity.showMakingResult(owner.activity, making_result);
	}
}
