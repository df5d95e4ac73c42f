/*
 * Adds the frame stored in the tapped card's tag to the selection through setCardFrame(true, ...),
 * using the shared started flag as a 120 ms debounce against rapid taps.
 */
package com.norvitra.aktmvm.model;

import android.view.View;

class FrameSelectTapListener implements View.OnClickListener {
    final ModelLessonSelectFrameActivity activity;

    FrameSelectTapListener(ModelLessonSelectFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!this.activity.started) {
            this.activity.started = true;
            if (view.getTag() instanceof FrameData) {
                FrameData data = (FrameData) view.getTag();
                boolean duplicate = false;
                // Only the first three slots are searched, matching the limit of three selections,
                // so a frame already chosen is not added twice.
                for (int i = 0; i < 3; i++) {
                    FrameData sel = this.activity.selectedFrames[i];
                    if (sel != null && sel.equals(data)) {
                        duplicate = true;
                        break;
                    }
                }
                if (!duplicate && this.activity.selectedCount < 3) {
                    // The card stops taking clicks once its frame is added.
                    view.setClickable(false);
                    this.activity.setCardFrame(true, data, -1);
                }
            }
            // The reset is posted even when the tag is not a FrameData, so started is cleared on
            // every accepted tap.
            this.activity.handler7.postDelayed(new FrameSelectResetRunnable(this), 120L);
        }
    }
}
