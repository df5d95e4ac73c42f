package com.norvitra.aktmvm.mvrec;

/**
 * Reports failure to the observer, if one is set, on the post handler.
 */
class FrameErrorTask implements Runnable {
    final VideoEncodeManager3 manager;

    FrameErrorTask(VideoEncodeManager3 manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.listener != null) {
            manager.listener.onFailed();
        }
    }
}
