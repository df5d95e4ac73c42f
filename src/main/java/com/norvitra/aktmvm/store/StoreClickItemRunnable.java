/*
 * Replays a carousel tap as a click on the matching store button. The position is mapped through
 * initialSelection, and the button's listener is called with a null view.
 */
package com.norvitra.aktmvm.store;

class StoreClickItemRunnable implements Runnable {
    private final int position;
    final StoreCarouselAdapter adapter;

    StoreClickItemRunnable(StoreCarouselAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run() {

        adapter.activity.createButtonListener((position + adapter.activity.initialSelection) % StoreTopActivity.plateDrawables.length).onClick(null);
    }
}
