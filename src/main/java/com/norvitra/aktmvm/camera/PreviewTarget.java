package com.norvitra.aktmvm.camera;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.View;

import java.io.IOException;

/**
 * Where CameraPreview shows the camera image: the view it adds as its child, and the hooks that
 * point the camera preview and the video recorder at that view.
 */
public interface PreviewTarget {
    View getView();

    void attach(Camera camera) throws IOException;

    void attach(MediaRecorder recorder);
}
