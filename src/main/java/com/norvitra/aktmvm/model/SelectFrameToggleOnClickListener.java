/*
 * Calls the activity's scrollTray with true on tap; SelectFrameToggleOffClickListener passes false
 * for the opposite direction.
 */
package com.norvitra.aktmvm.model;

import android.view.View;

/**
 * Scrolls the trays to the left.
 */
class SelectFrameToggleOnClickListener implements View.OnClickListener {
    final ModelLessonSelectFrameActivity activity;

    SelectFrameToggleOnClickListener(ModelLessonSelectFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.scrollTray(true);
    }
}
