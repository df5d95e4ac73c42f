/*
 * Self-repeating 100 ms tick that mirrors the player position onto the seek bar and time text and
 * disables seeking near the end. The end margin and seek bar max are read on the first tick with a
 * player and then reused.
 */
package com.norvitra.aktmvm;

class ProgressUpdateRunnable implements Runnable {
    final MediaExtractorPlayerWithControllerActivity activity;
    private int endMarginMs;
    private int seekMax;

    ProgressUpdateRunnable(MediaExtractorPlayerWithControllerActivity mediaextractorplayerwithcontrolleractivity) {
        activity = mediaextractorplayerwithcontrolleractivity;
        endMarginMs = 0;
        seekMax = 0;
    }

    @Override
    public void run() {
        int i;
        try {
            if (activity.player != null) {
                i = activity.player.getPosition();
                if (endMarginMs == 0) {
                    if (activity.myMv != null) {
                        // With myMv set, a seekMax of 60000 puts the lock at relative position
                        // 53000.
                        endMarginMs = 7000;
                    } else {
                        endMarginMs = 1000;
                    }
                }
                if (seekMax == 0) {
                    seekMax = activity.seekBar.getMax();
                }
                // Lock seeking once playback is within the end margin
                if (activity.seekBar.isEnabled() && (i - activity.startPosition >= seekMax - endMarginMs || activity.playing)) {
                    // Locking also forces playing true, and with myMv set disables play/stop.
                    activity.seekBar.setEnabled(false);
                    activity.playing = true;
                    if (activity.myMv != null)
                        activity.controller.setPlayStopEnable(false);
                } else if (i - activity.startPosition < seekMax - endMarginMs) {
                    activity.seekBar.setEnabled(true);
                }
                activity.seekBar.setProgress(i - activity.startPosition);
            } else {
                // Without a player the time text gets -1 and the bar resets to 0.
                i = -1;
                activity.seekBar.setProgress(0);
            }
            activity.controller.setTimeText(i);
        } catch (Exception exception) {
            // Any exception is printed and the tick still reschedules.
            exception.printStackTrace();
        }
        // Setting autoStart here ends the wait in PlaybackStartCheckRunnable.
        activity.autoStart = true;
        // The loop continues until its callbacks are removed from the handler.
        activity.handler.postDelayed(this, 100);
    }
}
