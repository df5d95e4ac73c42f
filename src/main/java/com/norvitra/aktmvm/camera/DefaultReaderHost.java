package com.norvitra.aktmvm.camera;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

/**
 * Camera host for the QR card reader: the back camera, preview frames only, autofocus in "auto"
 * mode so the reader can run its focus loop.
 */
public class DefaultReaderHost extends CameraController2 {

    public DefaultReaderHost(Context context) {
        super(context, Camera.CameraInfo.CAMERA_FACING_BACK);
        setCaptureMode(CaptureMode.STILL_ONLY);
    }

    @Override
    public Camera.Parameters adjustParameters(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        return parameters;
    }
}
