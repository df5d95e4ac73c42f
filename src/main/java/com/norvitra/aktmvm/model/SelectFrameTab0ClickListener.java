/*
 * Selects tab 0 on the frame-selection screen when tapped; the two sibling listeners do the same
 * for tabs 1 and 2.
 */
package com.norvitra.aktmvm.model;

import android.view.View;

class SelectFrameTab0ClickListener implements View.OnClickListener {
    final ModelLessonSelectFrameActivity activity;

    SelectFrameTab0ClickListener(ModelLessonSelectFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.selectTab(0);
    }
}
