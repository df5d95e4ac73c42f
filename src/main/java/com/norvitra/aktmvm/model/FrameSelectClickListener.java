/*
 * Switches the camera-end screen to the photo whose index is stored in the tapped view's tag: it
 * moves the arrow marker, shows that bitmap in the main view, and shows the single-save button
 * only if that photo's saved flag is false.
 */
package com.norvitra.aktmvm.model;

import android.view.View;

import com.norvitra.aktmvm.R;

class FrameSelectClickListener implements View.OnClickListener {
    final ModelLessonCameraEndActivity activity;

    FrameSelectClickListener(ModelLessonCameraEndActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The tag must be an Integer; a null or other tag makes this line throw.
        int tappedIndex = (Integer) view.getTag();
        // Tapping the photo already selected changes nothing.
        if (this.activity.selectedIndex != tappedIndex) {
            this.activity.setArrowVisible(this.activity.selectedIndex, false);
            this.activity.setArrowVisible(tappedIndex, true);
            this.activity.selectedIndex = tappedIndex;
            this.activity.photoMainView.setImageBitmap(this.activity.bitmaps[this.activity.selectedIndex]);
            if (!this.activity.savedFlags[this.activity.selectedIndex]) {
                this.activity.findViewById(R.id.save_one).setVisibility(View.VISIBLE);
            } else {
                this.activity.findViewById(R.id.save_one).setVisibility(View.GONE);
            }
        }
    }
}
