/*
 * Contract for a controller wrapping android.hardware.Camera, which also receives autofocus
 * results as an AutoFocusCallback. Implementations choose picture and preview sizes from
 * Camera.Parameters. They also start and stop the preview, configure a MediaRecorder for a given
 * picture orientation, and report failures. Captured output is delivered either as JPEG bytes or
 * as a Bitmap.
 */
package com.norvitra.aktmvm.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

/**
 * Interface for defining the basics of a controller
 * that wraps Camera.
 */
public interface CameraController extends android.hardware.Camera.AutoFocusCallback {
    /**
     * Takes a CameraError code such as NO_CAMERAS_REPORTED or UNKNOWN, whereas reportError takes
     * the raw exception.
     */
    public void setCameraError(CameraError cameraError);

    public Camera.Size getPictureSize(Camera.Parameters parameters);

    public Camera.Size chooseOptimalPreviewSize(int displayOrientation, int previewWidth,
                                                int previewHeight,
                                                Camera.Parameters parameters);

    /**
     * Unlike chooseOptimalPreviewSize, this takes an already chosen preview size as input.
     */
    public Camera.Size chooseOptimalSize(int displayOrientation, int width, int height,
                                         Camera.Parameters parameters, Camera.Size previewSize);

    public void reportError(Exception e);

    public boolean isCameraOpen();

    public int getCameraId();

    public CameraSettings getSettings();

    public Camera.ShutterCallback getShutterCallback();

    public void startPreview();

    public void stopPreview();

    public boolean isFrontFacing();

    public int getOrientation();

    public CamcorderProfile getCamcorderProfile(int pictureOrientation);

    public void prepareRecorderProfile(int pictureOrientation, MediaRecorder recorder);

    public void prepareVideoRecorder(int pictureOrientation, MediaRecorder videoRecorder);

    public void startRecorder(int pictureOrientation, MediaRecorder videoRecorder);


    public CaptureMode getCaptureMode();

    public boolean hasFlash();

    public boolean hasAutoFocus();

    public void deliverJpeg(byte[] jpeg);

    public void deliverBitmap(Bitmap bitmap);

    public boolean isPreviewing();

    public Camera.Parameters applyParameters(Camera.Parameters parameters);

    public Camera.Parameters adjustParameters(Camera.Parameters parameters);

    public boolean isCameraSwitchable();

}
