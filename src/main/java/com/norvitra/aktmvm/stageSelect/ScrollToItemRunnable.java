/*
 * Carries a carousel selection to the activity on the handler by calling selectPage with the
 * position the carousel reported.
 */
package com.norvitra.aktmvm.stageSelect;

class ScrollToItemRunnable implements Runnable {
    private final int position;
    final StageSelectCarouselListener listener;

    ScrollToItemRunnable(StageSelectCarouselListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run() {
        listener.activity.selectPage(this.position);
    }
}
