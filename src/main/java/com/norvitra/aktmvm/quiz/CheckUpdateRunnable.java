/*
 * When run, calls showQuestion on the activity reached through the stored listener, but only while
 * that activity's paused flag is false.
 */
package com.norvitra.aktmvm.quiz;

class CheckUpdateRunnable implements Runnable {
    final HideViewAnimationListener owner;

    CheckUpdateRunnable(HideViewAnimationListener holder) {
        owner = holder;
    }

    @Override
    public void run() {
        if (!owner.activity.paused) {
            owner.activity.showQuestion();
        }
    }
}
