/*
 * Posted 100 ms after the countdown dialog dismisses itself; calls the dialog's CountdownListener
 * if one was set.
 */
package com.norvitra.aktmvm.mvrec;

class ListenerNotifyTask implements Runnable {
    final CountdownDialog dialog;

    ListenerNotifyTask(CountdownDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (this.dialog.listener != null) {
            this.dialog.listener.onCountdownFinished();
        }
    }
}
