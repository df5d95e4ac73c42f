/*
 * Calls the activity's scrollTray with false on tap; SelectFrameToggleOnClickListener passes true
 * for the opposite direction.
 */
package com.norvitra.aktmvm.model;

import android.view.View;

/**
 * Scrolls the trays to the right.
 */
class SelectFrameToggleOffClickListener implements View.OnClickListener {
    final ModelLessonSelectFrameActivity activity;

    SelectFrameToggleOffClickListener(ModelLessonSelectFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.scrollTray(false);
    }
}
