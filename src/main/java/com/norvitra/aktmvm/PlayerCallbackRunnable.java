/*
 * Task that resumes the collabo activity's player when run; the player field must be non-null by
 * then.
 */
package com.norvitra.aktmvm;

class PlayerCallbackRunnable implements Runnable {
    final MediaExtractorPlayerCollaboWithControllerActivity activity;

    PlayerCallbackRunnable(MediaExtractorPlayerCollaboWithControllerActivity mediaextractorplayercollabowithcontrolleractivity) {
        activity = mediaextractorplayercollabowithcontrolleractivity;
    }

    @Override
    public void run() {
        activity.player.resume();
    }
}
