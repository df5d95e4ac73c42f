/*
 * Reads the card list's horizontal scroll offset and asks the activity for the snapped position.
 * It smooth-scrolls only when the two differ, so a list already aligned stays still.
 */
package com.norvitra.aktmvm.model;

class ScrollSnapRunnable implements Runnable {
    final ModelLessonSelectFrameActivity activity;

    ScrollSnapRunnable(ModelLessonSelectFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int offset = this.activity.cardListView.getScrollX();
        int snapped = this.activity.snapScroll(offset);
        if (snapped != offset) {
            this.activity.cardListView.smoothScrollTo(snapped, 0);
        }
    }
}
