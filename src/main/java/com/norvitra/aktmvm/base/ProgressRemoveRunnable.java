/*
 * Runnable that detaches the overlay from its activity's content frame after a delayed dismiss.
 */
package com.norvitra.aktmvm.base;

import android.view.ViewGroup;

class ProgressRemoveRunnable implements Runnable {

    final ProgressOverlay progress;

    ProgressRemoveRunnable(final ProgressOverlay progress) {
        this.progress = progress;
    }

    @Override
    public void run() {
        ((ViewGroup) progress.activity.findViewById(android.R.id.content)).removeView(progress.overlay);
    }

}
