/*
 * Checks what the camera lesson needs before starting it. With no camera it shows an alert. With
 * too little free DCIM space it shows a message giving the free and required amounts. Otherwise it
 * opens frame selection if the tutorial was watched, or the tutorial help page if not.
 */
package com.norvitra.aktmvm.model;

import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.base.AlertDialogBuilder;
import com.norvitra.aktmvm.base.BaseHelpActivity;
import com.norvitra.aktmvm.base.ScreenType;
import com.norvitra.aktmvm.download.DanceDownloader;

class TopCameraClickListener implements View.OnClickListener {
    final ModelLessonTopActivity activity;

    TopCameraClickListener(ModelLessonTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (Camera.getNumberOfCameras() > 0) {
            int freeMb = DanceDownloader.getDcimFreeSpaceMb(this.activity);
            // The test is strictly greater: with minPictureCount 10, a free figure of 10 is
            // refused and 11 passes.
            if (freeMb > ModelLessonTopActivity.minPictureCount) {
                if (this.activity.launchIntent()) {
                    Intent next = new Intent(this.activity, ModelLessonSelectFrameActivity.class);
                    this.activity.openScreen(next);
                } else {
                    Intent help = new Intent(this.activity, BaseHelpActivity.class);
                    help.putExtra("page", ScreenType.modelLessonTutorial);
                    this.activity.openScreenAnimated(help, false);
                }
            } else {
                String template = this.activity.getResources().getString(R.string.no_memory_picture);
                // The string resource is a format with two placeholders, filled with the free
                // space first and the threshold second.
                String message = String.format(template, freeMb, ModelLessonTopActivity.minPictureCount);
                AlertDialogBuilder dialog = new AlertDialogBuilder(this.activity);
                dialog.setTitle(R.string.verification).setMessage(message);
                dialog.show();
            }
        } else {
            new AlertDialogBuilder(this.activity)
                .setTitle(R.string.verification)
                .setMessage(R.string.alert_model_no_camera)
                .show();
        }
    }
}
