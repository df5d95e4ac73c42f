package com.norvitra.aktmvm.card;

import android.hardware.Camera;

class CameraPreviewCallback implements Camera.PreviewCallback {
    final CardReaderActivity activity;

    CameraPreviewCallback(CardReaderActivity cardReaderActivity) {
        this.activity = cardReaderActivity;
    }

    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are dropped while scanning is off or the error dialog is showing.
        if (this.activity.decodeEnabled && !this.activity.scanSuspended) {
            // The preview size is read once, from the first accepted frame, and reused by the
            // decoder.
            if (!this.activity.previewSizeKnown) {
                this.activity.previewSizeKnown = true;
                this.activity.previewWidth = camera.getParameters().getPreviewSize().width;
                this.activity.previewHeight = camera.getParameters().getPreviewSize().height;
            }
            // Only one frame decodes at a time. The resultHandled flag is set before posting, so later
            // frames are skipped while it stays set.
            if (this.activity.decodeThread.isReady() && !this.activity.resultHandled) {
                this.activity.resultHandled = true;
                ScanWorkerThread.post(this.activity.createDecodeTask(data));
            }
        }
    }
}
