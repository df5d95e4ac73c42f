package com.norvitra.aktmvm.model;

import android.view.View;

/**
 * Calls setCardFrame with false for the frame fixed at construction. There is no debounce and
 * no check on the view's tag.
 */
class FrameDataClickListener implements View.OnClickListener {
    private final FrameData frameData;
    final ModelLessonSelectFrameActivity activity;

    FrameDataClickListener(ModelLessonSelectFrameActivity activity, FrameData frameData) {
        this.activity = activity;
        this.frameData = frameData;
    }

    @Override
    public void onClick(View view) {
        this.activity.setCardFrame(false, this.frameData, -1);
    }
}
