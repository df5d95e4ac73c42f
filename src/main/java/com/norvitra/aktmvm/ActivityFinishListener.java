/*
 * PlayerEventListener that closes the owning activity by calling its finish method when the player
 * reports it has finished. Preparation and seek events are ignored.
 */
package com.norvitra.aktmvm;

class ActivityFinishListener
    implements PlayerEventListener
{

    final MediaExtractorPlayerCollaboWithControllerActivity activity;

    ActivityFinishListener(MediaExtractorPlayerCollaboWithControllerActivity activity)
    {
        this.activity = activity;
    }

    public void onFinished(MediaPlayer2 player)
    {
        activity.finish();
    }

    public void onPrepared(MediaPlayer2 player)
    {
    }

    public void onSeeked(MediaPlayer2 player)
    {
    }
}
