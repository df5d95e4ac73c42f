package com.norvitra.aktmvm.model;

import android.view.View;

/**
 * Like FrameSelectTapListener, but it calls setCardFrame with false and has no duplicate or
 * count check. Its debounce is 50 ms.
 */
class FrameSelectQuickTapListener implements View.OnClickListener {
    final ModelLessonSelectFrameActivity activity;

    FrameSelectQuickTapListener(ModelLessonSelectFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!this.activity.started) {
            this.activity.started = true;
            if (view.getTag() instanceof FrameData) {
                view.setClickable(false);
                FrameData data = (FrameData) view.getTag();
                this.activity.setCardFrame(false, data, -1);
            }
            this.activity.handler7.postDelayed(new FrameSelectQuickResetRunnable(this), 50L);
        }
    }
}
