/*
 * PlaybackControl whose marker sits at 6,550,000 µs (6.55 s). Passing the marker posts
 * ShowControlsTask to the activity's handler, and the effect starting posts HideControlsTask 700
 * ms later.
 */
package com.norvitra.aktmvm;

class ActivityPlaybackControl extends PlaybackControl {

final MediaExtractorPlayerCollaboWithControllerActivity activity;

    public void onMarkerPassed()
    {
        activity.handler.post(new ShowControlsTask(this));
    }

  public void onEffectStarted()
    {
        activity.handler.postDelayed(new HideControlsTask(this), 700L);
    }

    public long getMarkerTimeUs()
    {
        return 6550000L;
    }

    ActivityPlaybackControl(MediaExtractorPlayerCollaboWithControllerActivity activity)
    {
        this.activity = activity;
    }
}
