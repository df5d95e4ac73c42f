/*
 * CountdownTask posts this when time runs out, so handleTimeOver runs through the activity's
 * handler10.
 */
package com.norvitra.aktmvm.quiz;

class CountdownFinishRunnable implements Runnable {

    final CountdownTask parent;

    CountdownFinishRunnable(final CountdownTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.activity.handleTimeOver();
    }
}
