/*
 * Shows the selected end-screen photo full screen by decoding the file at filePaths[selectedIndex]
 * into fullScreenView and making that view visible.
 */
package com.norvitra.aktmvm.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import java.io.File;

class PhotoPreviewClickListener implements View.OnClickListener {
    final ModelLessonCameraEndActivity activity;

    PhotoPreviewClickListener(ModelLessonCameraEndActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        File imageFile = new File((String) this.activity.filePaths.get(this.activity.selectedIndex));
        // An unreadable file is skipped, so the full-screen view keeps its current image and
        // visibility.
        if (imageFile.canRead()) {
            Bitmap fullScreenBitmap = BitmapFactory.decodeFile((String) this.activity.filePaths.get(this.activity.selectedIndex));
            this.activity.fullScreenView.setImageBitmap(fullScreenBitmap);
            this.activity.fullScreenView.setVisibility(0);
        }
    }
}
