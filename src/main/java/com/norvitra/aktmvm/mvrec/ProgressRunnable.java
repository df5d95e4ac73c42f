/*
 * Carries one progress value from RecordingCallback.onProgress to the activity's counter on the
 * handler thread.
 */
package com.norvitra.aktmvm.mvrec;

class ProgressRunnable
implements Runnable
{

private final int progress;
final RecordingCallback owner;

ProgressRunnable(RecordingCallback recordingcallback, int i)
{
owner = recordingcallback;
progress = i;
}

@Override
public void run()
{
MVMakeingActivity.setCounterProgress(owner.activity, progress);
}
}
