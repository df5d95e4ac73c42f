/*
 * Receives each saved picture, records its path and hands the image data to the shutter timer for
 * rendering, together with the frame data matching the photo's place in the sequence.
 */
package com.norvitra.aktmvm.model;

import com.norvitra.aktmvm.camera.PictureCallback;

class CameraPhotoSaveListener implements PictureCallback {
    final ModelLessonCameraActivity activity;

    CameraPhotoSaveListener(ModelLessonCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageSaved(byte[] data, String path) {
        // Read before the add, so it is the zero-based index of this photo: the first save uses
        // frameData[0].
        int photoCount = this.activity.takenPhotos.size();
        this.activity.takenPhotos.add(path);
        // Rotate back by the preview's display orientation.
        int displayAngle = -this.activity.cameraPreview.getDisplayOrientation();
        this.activity.shutterTimer.setRotation(displayAngle);
        this.activity.shutterTimer.setSource(this.activity.frameData[photoCount], path);
        this.activity.shutterTimer.renderPhoto(data);
    }
}
