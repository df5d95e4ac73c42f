/*
 * Applies a carousel selection as the store's selected tab. It first clears every pending callback
 * and message on the activity's handler, so nothing else queued there runs after this selection.
 */
package com.norvitra.aktmvm.store;

class StoreScrollToItemRunnable implements Runnable {
    final StoreCarouselAdapter adapter;

    private final int position;

    StoreScrollToItemRunnable(StoreCarouselAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run() {
        adapter.activity.handler.removeCallbacksAndMessages(null);
        // With 6 plates and initialSelection 4, position 5 selects tab (5 + 4) % 6 = 3.
        adapter.activity.selectTab((position + adapter.activity.initialSelection) % StoreTopActivity.plateDrawables.length);
    }

}
