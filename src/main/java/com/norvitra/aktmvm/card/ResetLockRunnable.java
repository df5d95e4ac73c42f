/*
 * Clears the step list's busy flag so the next and previous step taps are accepted again.
 */
package com.norvitra.aktmvm.card;

class ResetLockRunnable implements Runnable {
    final CardListByStepActivity activity;

    ResetLockRunnable(CardListByStepActivity cardListByStepActivity) {
        this.activity = cardListByStepActivity;
    }

    public void run() {
        this.activity.busy = false;
    }
}
