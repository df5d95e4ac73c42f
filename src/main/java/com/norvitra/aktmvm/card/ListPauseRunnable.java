/*
 * Clears every pending callback and message on the activity's handler3, then blocks the running
 * thread for 50 ms.
 */
package com.norvitra.aktmvm.card;

class ListPauseRunnable implements Runnable {
    final CardListByStepActivity activity;

    ListPauseRunnable(CardListByStepActivity cardListByStepActivity) {
        this.activity = cardListByStepActivity;
    }

    public void run() {
        this.activity.handler3.removeCallbacksAndMessages(null);
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // An interrupt ends the sleep early and is only logged.
            e.printStackTrace();
        }
    }
}
