/*
 * Runnable that ProgressOverlay posts to dismiss itself once it has shown 100 percent.
 */
package com.norvitra.aktmvm.base;

class ProgressDismissRunnable implements Runnable {

    final ProgressOverlay progress;

    ProgressDismissRunnable(final ProgressOverlay progress) {
        this.progress = progress;
    }

    @Override
    public void run() {
        progress.dismiss();
    }

}
