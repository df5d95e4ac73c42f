/*
 * Feeds each touch to the activity's gesture detector and, when the finger lifts with a step
 * pending in selectedIndex, moves photoIndex by that step, wrapping around photoPaths, then shows
 * the decoded photo.
 */
package com.norvitra.aktmvm.model;

import android.view.MotionEvent;
import android.view.View;

class AlbumTouchListener implements View.OnTouchListener {
    final ModelLessonAlbumActivity activity;

    AlbumTouchListener(ModelLessonAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The detector runs first so that a fling ending on this ACTION_UP has already set
        // selectedIndex before the check below.
        this.activity.gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && this.activity.selectedIndex != 0) {
            // Java's % keeps the sign, so with 5 photos, index 0 plus step -1 gives -1, which the
            // loop raises to 4.
            this.activity.photoIndex = (this.activity.photoIndex + this.activity.selectedIndex) % this.activity.photoPaths.length;
            while (this.activity.photoIndex < 0) {
                this.activity.photoIndex = this.activity.photoIndex + this.activity.photoPaths.length;
            }
            this.activity.zoomImage.setImageBitmap(this.activity.decodeFittedBitmap(this.activity.photoIndex));
            this.activity.selectedIndex = 0;
            return true;
        }
        return true;
    }
}
