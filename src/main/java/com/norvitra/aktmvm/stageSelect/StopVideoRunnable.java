/*
 * Stops and hides the preview video if it is playing. It is posted on every carousel selection and
 * leaves an idle view untouched.
 */
package com.norvitra.aktmvm.stageSelect;

import android.view.View;

class StopVideoRunnable implements Runnable {
    final StageSelectCarouselListener listener;

    StopVideoRunnable(StageSelectCarouselListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (this.listener.activity.videoView.isPlaying()) {
            this.listener.activity.videoView.stopPlayback();
            this.listener.activity.videoView.setVisibility(View.INVISIBLE);
        }
    }
}
