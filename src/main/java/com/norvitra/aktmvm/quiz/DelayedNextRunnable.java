/*
 * When run, reaches the result activity through the stored animation listener and calls its
 * showButtonState.
 */
package com.norvitra.aktmvm.quiz;

class DelayedNextRunnable implements Runnable {
    final ResultImageAnimationListener listener;

    DelayedNextRunnable(ResultImageAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.activity.showButtonState();
    }
}
