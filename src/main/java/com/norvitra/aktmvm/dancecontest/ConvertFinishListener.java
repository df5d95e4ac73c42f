package com.norvitra.aktmvm.dancecontest;

/**
 * The end of a conversion: the upload follows, or the failure is shown on the UI thread.
 */
class ConvertFinishListener implements MovieConverter.ConvertListener {
    final DanceContestPostActivity activity;

    ConvertFinishListener(DanceContestPostActivity activity, MovieConverter converter) {
        this.activity = activity;
    }

    @Override
    public void onConvertFinished(boolean success) {
        if (success) {
            activity.runInBackground();
        } else {
            activity.handler.post(new ConvertFailureRunnable(activity));
        }
    }
}
