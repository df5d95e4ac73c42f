/*
 * Posted 500ms after a carousel scroll starts, clears the activity's loaded and needsRefresh flags
 * so a stage click can queue a preview again.
 */
package com.norvitra.aktmvm.stageSelect;

class ClearPreviewStateRunnable implements Runnable {
    final StageSelectCarouselListener listener;

    ClearPreviewStateRunnable(StageSelectCarouselListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.activity.loaded = false;
        this.listener.activity.needsRefresh = false;
    }
}
