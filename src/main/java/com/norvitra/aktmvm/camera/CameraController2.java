/*
 * Supplies the choices CameraPreview asks its host for: which camera to open, picture and preview
 * sizes, recorder settings and orientation, and where a taken photo or recording ends up.
 * CameraPreview calls startPreview and stopPreview as its own preview starts and stops. The
 * previewing and cameraError fields here therefore track the view, and isCameraOpen reads both.
 * Photos pass from the view's picture callback into deliverJpeg or deliverBitmap, which write a
 * cache file and hand it to the picture listener. The view reads lastShot back to decide whether
 * to restart the preview.
 */
package com.norvitra.aktmvm.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.norvitra.aktmvm.Utils.StorageDirs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Camera policy for the model photo shoot and the MV recording: the front camera when there is
 * one, photos written to temp files and handed to the picture listener, video written to
 * recCamera.mp4 in the app's storage folder.
 */
public class CameraController2 implements CameraController {
    private static final String TAG = "CameraController2";
    private static final String SAVE_FOLDER = "AKTMV";
    /**
     * The name is fixed, so each new recording replaces the previous file.
     */
    private static final String RECORD_FILE = "recCamera.mp4";

    private final Context context;
    /**
     * Index for Camera.open. CameraPreview reads it once in setHost and writes it back through
     * setCameraId after a switch.
     */
    private int cameraId;
    private CaptureMode captureMode = CaptureMode.ANY;
    private PictureCallback pictureListener = null;
    /**
     * Set by the screen before the final picture, and read only through isLastShot.
     */
    private boolean lastShot = false;
    private boolean previewing = false;
    /**
     * The last error reported by the preview. startPreview clears it, so a successful restart
     * makes isCameraOpen true again.
     */
    private CameraError cameraError = null;

    public CameraController2(Context context) {
        this(context, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * Uses the first camera facing the given way, or camera 0 when there is none.
     */
    protected CameraController2(Context context, int facing) {
        this.context = context;
        int found = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Walking down from the highest index and overwriting found leaves the lowest matching
        // index. With camera 0 back, 1 front and 2 front, the result is 1. With no match, or no
        // cameras at all, it stays 0.
        for (int i = Camera.getNumberOfCameras() - 1; i >= 0; i--) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                found = i;
            }
        }
        this.cameraId = found;
    }

    /**
     * The public folder where the model lesson saves its photos and the album reads them. Null when
     * there is no external storage.
     */
    public static File getSaveDirectory() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (dcim == null) {
            return null;
        }
        File dir = new File(dcim, SAVE_FOLDER);
        // An existing folder is returned as is. A folder that cannot be created gives null, so
        // callers must check the result before writing.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    public void setLastShot(boolean lastShot) {
        this.lastShot = lastShot;
    }

    /**
     * True while the shot being taken is the last one, so the preview isn't restarted after it.
     */
    boolean isLastShot() {
        return lastShot;
    }

    public void setCaptureMode(CaptureMode captureMode) {
        this.captureMode = captureMode;
    }

    public void setPictureListener(PictureCallback pictureListener) {
        this.pictureListener = pictureListener;
    }

    private Camera.CameraInfo getCameraInfo() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Guards against an id past the camera count. The unfilled info then keeps facing and
        // orientation at 0, and facing 0 is CAMERA_FACING_BACK, so isFrontFacing is false and
        // getOrientation is 0.
        if (cameraId < Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(cameraId, info);
        }
        return info;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    @Override
    public void setCameraError(CameraError cameraError) {
        this.cameraError = cameraError;
        // The error is only stored and logged. The view returns without an open camera after
        // reporting it.
        Log.e(TAG, "camera error " + cameraError);
    }

    @Override
    public Camera.Size getPictureSize(Camera.Parameters parameters) {
        return CameraUtils.getOptimalPictureSize(parameters);
    }

    @Override
    public Camera.Size chooseOptimalPreviewSize(int displayOrientation, int previewWidth,
                                                int previewHeight, Camera.Parameters parameters) {
        return CameraUtils.getOptimalPreviewSize(displayOrientation, previewWidth, previewHeight,
                parameters);
    }

    /**
     * The preview size for video: the camera's preferred size for video when it names one.
     */
    @Override
    public Camera.Size chooseOptimalSize(int displayOrientation, int width, int height,
                                         Camera.Parameters parameters, Camera.Size previewSize) {
        // Android returns null from getPreferredPreviewSizeForVideo when the camera has no
        // separate video preference. That case falls through to the fitting preview size.
        if (previewSize != null) {
            return previewSize;
        }
        return CameraUtils.getOptimalPreviewSize(displayOrientation, width, height, parameters);
    }

    @Override
    public void reportError(Exception e) {
        Log.e(TAG, "camera failure", e);
    }

    @Override
    public boolean isCameraOpen() {
        return previewing && cameraError == null;
    }

    @Override
    public int getCameraId() {
        return cameraId;
    }

    /** The preview's camera after a switch, so that the profile and orientation follow it. */
    void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    @Override
    public CameraSettings getSettings() {
        return CameraSettings.getInstance();
    }

    @Override
    public Camera.ShutterCallback getShutterCallback() {
        // The screens play their own shutter sound and flash.
        return null;
    }

    @Override
    public void startPreview() {
        previewing = true;
        cameraError = null;
    }

    @Override
    public void stopPreview() {
        previewing = false;
    }

    @Override
    public boolean isFrontFacing() {
        return getCameraInfo().facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public int getOrientation() {
        return getCameraInfo().orientation;
    }

    @Override
    public CamcorderProfile getCamcorderProfile(int cameraId) {
        // QUALITY_HIGH picks the camera's highest supported profile, and the same profile feeds
        // every recorder setting below.
        return CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
    }

    @Override
    public void prepareRecorderProfile(int cameraId, MediaRecorder recorder) {
        // Video settings only: the recorder has no audio source, and the take is read for its
        // video alone.
        CamcorderProfile profile = getCamcorderProfile(cameraId);
        // MediaRecorder needs the output format after the video source and before the frame rate,
        // size, bit rate and encoder. CameraPreview sets the source before calling here.
        recorder.setOutputFormat(profile.fileFormat);
        recorder.setVideoFrameRate(profile.videoFrameRate);
        recorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
        recorder.setVideoEncodingBitRate(profile.videoBitRate);
        recorder.setVideoEncoder(profile.videoCodec);
    }

    @Override
    public void prepareVideoRecorder(int cameraId, MediaRecorder videoRecorder) {
        File output = new File(StorageDirs.getStorageDir(context), RECORD_FILE);
        output.getParentFile().mkdirs();
        // Must come after setOutputFormat and before prepare, which is the order
        // CameraPreview.openCamera keeps.
        videoRecorder.setOutputFile(output.getAbsolutePath());
    }

    /**
     * Turns the recorded video upright for the current display rotation.
     */
    @Override
    public void startRecorder(int cameraId, MediaRecorder videoRecorder) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = getDisplayDegrees();
        int hint;
        // Front-camera output is mirrored, so the display rotation is added rather than
        // subtracted. For example, a front sensor at 270 with the display at 90 gives (270 + 90) %
        // 360 = 0. A back sensor at 90 with the display at 0 gives 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            hint = (info.orientation + degrees) % 360;
        } else {
            hint = (info.orientation - degrees + 360) % 360;
        }
        // This only tags the file with a rotation for players, and it has to be set before
        // prepare.
        videoRecorder.setOrientationHint(hint);
    }

    private int getDisplayDegrees() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Any rotation value other than the three named ones counts as 0 degrees.
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    @Override
    public CaptureMode getCaptureMode() {
        return captureMode;
    }

    @Override
    public boolean hasFlash() {
        return CameraUtils.hasFlashFeature(context);
    }

    @Override
    public boolean hasAutoFocus() {
        return CameraUtils.hasAutoFocusFeature(context);
    }

    /**
     * Writes the JPEG to a new temp file (not in the save folder) and hands it to the listener.
     */
    @Override
    public void deliverJpeg(byte[] jpeg) {
        try {
            File photo = createPhotoFile();
            FileOutputStream fos = new FileOutputStream(photo);
            // The stream is closed even when the write fails, and the listener is told only after
            // the file is complete.
            try {
                fos.write(jpeg);
            } finally {
                fos.close();
            }
            if (pictureListener != null) {
                pictureListener.onImageSaved(jpeg, photo.getAbsolutePath());
            }
        } catch (IOException e) {
            // On failure the listener is not called, and the error is only logged.
            reportError(e);
        }
    }

    @Override
    public void deliverBitmap(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Re-encodes at quality 100 and goes through deliverJpeg. A shot delivered both ways
        // therefore produces two separate files and two listener calls.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        deliverJpeg(bytes.toByteArray());
    }

    private File createPhotoFile() throws IOException {
        // The name is IMG_, a yyyyMMdd_HHmmss stamp and a unique part added by createTempFile. Two
        // shots in the same second therefore still get different files in the cache folder.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return File.createTempFile("IMG_" + stamp + "_", ".jpg", context.getCacheDir());
    }

    @Override
    public boolean isPreviewing() {
        return previewing;
    }

    @Override
    public Camera.Parameters applyParameters(Camera.Parameters parameters) {
        // Returns the parameters unchanged, so the picture size CameraPreview has just set is what
        // gets applied.
        return parameters;
    }

    @Override
    public Camera.Parameters adjustParameters(Camera.Parameters parameters) {
        return parameters;
    }

    @Override
    public boolean isCameraSwitchable() {
        // Matches CameraPreview.switchCamera, which only toggles between cameras 0 and 1.
        return Camera.getNumberOfCameras() > 1;
    }
}
