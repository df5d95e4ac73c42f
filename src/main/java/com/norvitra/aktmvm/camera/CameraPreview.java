/*
 * Drives an android.hardware.Camera through open, preview, still capture, video recording and
 * release, keeping three flags in step. camera is non-null while open, surfaceReady is true while
 * the preview surface exists, and previewing is true while frames flow. The preview starts only
 * when the camera is open and the surface is ready; whichever happens second calls beginPreview,
 * and every start or stop is echoed to the host. Recording borrows the open camera by unlocking it
 * for a MediaRecorder, and takes it back with reconnect when done or on failure.
 */
package com.norvitra.aktmvm.camera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * The view that owns the android.hardware.Camera. It opens the host's camera, shows the preview
 * in a PreviewTarget's view (its child, laid out inside the padding), takes still pictures and
 * records video with a MediaRecorder. The CameraController host decides the sizes, parameters and
 * where the results go.
 */
public class CameraPreview extends FrameLayout {
    private CameraController host = null;
    private PreviewTarget previewTarget = null;
    private Camera camera = null;
    private Camera.PreviewCallback previewCallback = null;
    private MediaRecorder recorder = null;
    private int cameraId = 0;
    private int displayOrientation = 0;
    /**
     * The number of shots allowed since the last setPhotoCount. takePicture throws once shotsTaken
     * reaches it.
     */
    private int photoCount = 1;
    private int shotsTaken = 0;
    private boolean surfaceReady = false;
    /**
     * True only between camera.startPreview and either camera.stopPreview or a picture, which
     * stops the preview by itself.
     */
    private boolean previewing = false;
    private boolean recordingStarted = false;

    public CameraPreview(Context context) {
        super(context);
    }

    /**
     * Nothing needs preparing before setHost, which makes the preview child.
     */
    public void initialize() {
    }

    public void setHost(CameraController host) {
        this.host = host;
        // setHost has to run before startPreview, since opening the camera and the surface
        // callbacks both use host and previewTarget.
        this.cameraId = host.getCameraId();
        previewTarget = new PreviewSurface(this);
        addView(previewTarget.getView());
    }

    /**
     * Installed on the camera each time it opens.
     */
    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
        // Stored so that startPreview can install it again on each reopened camera. stopPreview
        // clears it from the camera before release.
        if (camera != null) {
            camera.setPreviewCallback(previewCallback);
        }
    }

    /**
     * Opens the camera at once and starts its preview as soon as the surface exists.
     */
    public void startPreview() {
        if (camera == null) {
            // With no camera, the error goes to the host and camera stays null, so later calls see
            // it as closed.
            if (Camera.getNumberOfCameras() == 0) {
                host.setCameraError(CameraError.NO_CAMERAS_REPORTED);
                return;
            }
            try {
                camera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                host.setCameraError(CameraError.UNKNOWN);
                host.reportError(e);
                return;
            }
            // Computed on each open, because cameraId can change through switchCamera.
            displayOrientation = computeDisplayOrientation();
            camera.setDisplayOrientation(displayOrientation);
            camera.setParameters(host.adjustParameters(camera.getParameters()));
            camera.setPreviewCallback(previewCallback);
        }
        // If the surface is not ready yet, onSurfaceCreated starts the preview instead.
        if (surfaceReady && !previewing) {
            beginPreview();
        }
    }

    /**
     * Stops the preview and releases the camera.
     */
    public void stopPreview() {
        if (camera != null) {
            endPreview();
            camera.setPreviewCallback(null);
            camera.release();
            // Null marks the camera as closed, so the next startPreview opens it again.
            camera = null;
        }
    }

    /**
     * Releases the camera, as stopPreview does.
     */
    public void stop() {
        stopPreview();
    }

    public void autoFocus() {
        if (camera != null) {
            camera.autoFocus(host);
        }
    }

    public Camera.Parameters getParameters() {
        return camera == null ? null : camera.getParameters();
    }

    /**
     * The degrees passed to Camera.setDisplayOrientation.
     */
    public int getDisplayOrientation() {
        return displayOrientation;
    }

    /**
     * The number of still pictures to take.
     */
    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
        this.shotsTaken = 0;
    }

    /**
     * Restarts the preview if the previous picture stopped it.
     */
    public void prepareShot() {
        if (camera != null && surfaceReady && !previewing) {
            beginPreview();
        }
    }

    /**
     * Takes a still picture and hands it to the host as a JPEG and, when asked, as a bitmap.
     *
     * @throws IllegalStateException when the camera is not open or every picture has been taken
     */
    public void takePicture(boolean needBitmap, boolean needJpeg) {
        // For example, after setPhotoCount(3) three calls succeed and the fourth throws until
        // setPhotoCount resets shotsTaken.
        if (camera == null || shotsTaken >= photoCount) {
            throw new IllegalStateException("no picture can be taken now");
        }
        Camera.Parameters parameters = camera.getParameters();
        // The host picks the size, and its applyParameters hook sees the full parameter set before
        // it is applied.
        Camera.Size size = host.getPictureSize(parameters);
        parameters.setPictureSize(size.width, size.height);
        camera.setParameters(host.applyParameters(parameters));
        shotsTaken++;
        // The camera stops its preview to take the picture.
        previewing = false;
        // Keeps the host's flag in step, so isCameraOpen is false until the preview restarts after
        // the picture.
        host.stopPreview();
        camera.takePicture(host.getShutterCallback(), null, new JpegCallback(needBitmap, needJpeg));
    }

    private class JpegCallback implements Camera.PictureCallback {
        private final boolean needBitmap;
        private final boolean needJpeg;

        JpegCallback(boolean needBitmap, boolean needJpeg) {
            this.needBitmap = needBitmap;
            this.needJpeg = needJpeg;
        }

        @Override
        public void onPictureTaken(byte[] data, Camera pictureCamera) {
            // The JPEG is delivered before the bitmap, and both come from the same bytes.
            if (needJpeg) {
                host.deliverJpeg(data);
            }
            if (needBitmap) {
                host.deliverBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
            }
            // Only a CameraController2 host can stop the restart. With any other host, the preview
            // always restarts after a picture.
            boolean lastShot = host instanceof CameraController2
                    && ((CameraController2) host).isLastShot();
            // The camera or surface may have gone while the picture was taken. The preview is then
            // left for a later startPreview or onSurfaceCreated.
            if (!lastShot && camera != null && surfaceReady) {
                beginPreview();
            }
        }
    }

    /**
     * The camera in use. It starts as the host's camera and changes with switchCamera.
     */
    public int getCurrentCameraPosition() {
        return cameraId;
    }

    /**
     * Releases the camera, switches between cameras 0 and 1 and reopens the preview.
     */
    public void switchCamera() {
        stopPreview();
        // Toggles between 0 and 1 only, so any other id becomes 0.
        cameraId = cameraId == 0 ? 1 : 0;
        // The host's id follows, so its profile, orientation and isFrontFacing describe the camera
        // now open.
        if (host instanceof CameraController2) {
            ((CameraController2) host).setCameraId(cameraId);
        }
        startPreview();
    }

    /**
     * Starts recording video from the open camera.
     */
    public void openCamera() throws Exception {
        if (camera == null) {
            throw new IllegalStateException("camera is not open");
        }
        recorder = new MediaRecorder();
        // The camera must be unlocked before MediaRecorder.setCamera so that the recorder can use
        // it.
        camera.unlock();
        try {
            recorder.setCamera(camera);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // MediaRecorder needs this order: source first, then output format and encoder
            // settings, then output file and orientation hint, then the preview display, prepare
            // and start.
            host.prepareRecorderProfile(cameraId, recorder);
            host.prepareVideoRecorder(cameraId, recorder);
            host.startRecorder(cameraId, recorder);
            previewTarget.attach(recorder);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // Any failure releases the recorder, takes the camera back with reconnect and
            // rethrows, leaving isRecording false.
            recorder.release();
            recorder = null;
            camera.reconnect();
            throw e;
        }
        recordingStarted = true;
    }

    /**
     * True while a recorder exists, so stopRecording must be called.
     */
    public boolean isRecording() {
        return recorder != null;
    }

    /**
     * True once the recorder has really started.
     */
    public boolean hasRecordingStarted() {
        return recordingStarted;
    }

    /**
     * Stops and releases the video recorder and gives the camera back to this view.
     */
    public void stopRecording() throws IOException {
        MediaRecorder stopping = recorder;
        // The fields are cleared first, so even when stop throws, the view no longer counts as
        // recording.
        recorder = null;
        recordingStarted = false;
        if (stopping == null) {
            return;
        }
        try {
            // stop can throw, for example when no data was recorded. The recorder is still
            // released and the camera reconnected before the exception leaves.
            stopping.stop();
        } finally {
            stopping.release();
            if (camera != null) {
                camera.reconnect();
            }
        }
    }

    void onSurfaceCreated() {
        surfaceReady = true;
        if (camera != null && !previewing) {
            beginPreview();
        }
    }

    void onSurfaceChanged(int width, int height) {
        if (camera == null) {
            return;
        }
        // The preview has to be stopped before its size changes.
        endPreview();
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size;
        if (host.getCaptureMode() == CaptureMode.VIDEO_ONLY) {
            size = host.chooseOptimalSize(displayOrientation, width, height, parameters,
                    parameters.getPreferredPreviewSizeForVideo());
        } else {
            size = host.chooseOptimalPreviewSize(displayOrientation, width, height, parameters);
        }
        // A null size keeps the camera's current preview size.
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            camera.setParameters(parameters);
        }
        beginPreview();
    }

    void onSurfaceDestroyed() {
        surfaceReady = false;
        // The camera stays open and only the preview stops. onSurfaceCreated restarts it.
        if (camera != null) {
            endPreview();
        }
    }

    private void beginPreview() {
        try {
            // On attach failure the host gets the error and previewing stays false, so the next
            // surface or start call tries again.
            previewTarget.attach(camera);
        } catch (IOException e) {
            host.reportError(e);
            return;
        }
        camera.startPreview();
        previewing = true;
        // host.startPreview also clears the host's last camera error.
        host.startPreview();
    }

    private void endPreview() {
        if (previewing) {
            camera.stopPreview();
            previewing = false;
            host.stopPreview();
        }
    }

    /**
     * Degrees that turn the camera image upright on the current display.
     */
    private int computeDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front images are mirrored, so the sum is taken and then inverted. For example, a
            // front sensor at 270 with rotation 0 gives (360 - 270) % 360 = 90. A back sensor at
            // 90 with rotation 90 gives 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
