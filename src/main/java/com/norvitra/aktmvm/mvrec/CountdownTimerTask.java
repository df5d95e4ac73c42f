/*
 * Runs on the Timer thread once a second and decrements remaining. While remaining stays at 0 or
 * above, it posts the image and sound step to the UI handler; at -1 it dismisses the dialog and
 * schedules the listener 100 ms later.
 */
package com.norvitra.aktmvm.mvrec;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {
    final CountdownDialog dialog;

    CountdownTimerTask(CountdownDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.remaining--;

        if (this.dialog.remaining < 0) {
            this.dialog.dismiss();

            if ((this.dialog.dismissHandler != null) && (this.dialog.dismissTask != null)) {
                this.dialog.dismissHandler.postDelayed(this.dialog.dismissTask, 100);
            }
        } else {
            if ((this.dialog.uiHandler != null) && (this.dialog.uiTick != null)) {
                this.dialog.uiHandler.post(this.dialog.uiTick);
            }
        }
    }
}
