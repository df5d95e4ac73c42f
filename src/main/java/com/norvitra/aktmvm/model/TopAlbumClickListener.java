/*
 * Opens the model lesson album screen when tapped, through the top activity's openScreen and with
 * no extras.
 */
package com.norvitra.aktmvm.model;

import android.content.Intent;
import android.view.View;

class TopAlbumClickListener implements View.OnClickListener {
    final ModelLessonTopActivity activity;

    TopAlbumClickListener(ModelLessonTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent next = new Intent(this.activity, ModelLessonAlbumActivity.class);
        this.activity.openScreen(next);
    }
}
