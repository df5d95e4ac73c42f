/*
 * Posted by RecordingCallback.onStopped; on the handler thread it hides the activity's counter
 * view if there is one.
 */
package com.norvitra.aktmvm.mvrec;

class StopRunnable implements Runnable
{
	
	
	final RecordingCallback owner;

	StopRunnable(RecordingCallback enableRecordingrunnable)
	{
		owner = enableRecordingrunnable;
	}

	@Override
	public void run()
	{
		if (owner.activity.counterView != null)
			owner.activity.counterView.hide();
	}
}
