/*
 * Tests CameraPreview on the shadow camera. The host object given to setHost, a CameraController2
 * or a DefaultReaderHost, decides which camera opens and where pictures are delivered. setUp
 * registers a back camera as id 0 and a front camera as id 1 before any test opens one. The tests
 * cover the camera and focus mode each host picks, the display orientation, the photo quota from
 * setPhotoCount, that a picture needs an open camera, that the preview starts only once
 * surfaceCreated has fired and releases the camera on stop, and switching between the two cameras.
 */
package com.norvitra.aktmvm.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/**
 * The camera view and its hosts, on Robolectric's shadow camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraPreviewTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        addBackAndFrontCameras();
    }

    /** A back camera at 90 degrees as id 0 and a front camera at 270 degrees as id 1. */
    public static void addBackAndFrontCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    /**
     * Attaches the host before the test calls startPreview or takePicture.
     */
    private CameraPreview preview(CameraController host) {
        CameraPreview preview = new CameraPreview(activity);
        preview.setHost(host);
        return preview;
    }

    @Test
    public void photoIsWrittenToATempFileForTheListener() {
        final List<String> saved = new ArrayList<String>();
        CameraController2 host = new CameraController2(activity);
        host.setPictureListener((data, path) -> saved.add(path));
        CameraPreview preview = preview(host);
        // Allows exactly one still, so the second takePicture below throws IllegalStateException.
        preview.setPhotoCount(1);
        preview.startPreview();
        // The model lesson uses the front camera, turned upright for the display.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The front camera, registered at 270 degrees, yields a display orientation of 90.
        assertEquals(90, preview.getDisplayOrientation());
        preview.takePicture(false, true);
        assertEquals(1, saved.size());
        File photo = new File(saved.get(0));
        assertTrue(photo.exists());
        assertTrue(photo.getName().contains("jpg"));
        // The jpg is written to a directory other than CameraController2.getSaveDirectory(), and
        // the listener is given its path.
        assertFalse(photo.getParentFile().equals(CameraController2.getSaveDirectory()));
        // Only the stills asked for are taken.
        try {
            preview.takePicture(false, true);
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void noPictureWithoutAnOpenCamera() {
        CameraPreview preview = preview(new CameraController2(activity));
        try {
            // No startPreview was called here, so no camera is open and takePicture throws
            // IllegalStateException.
            preview.takePicture(false, true);
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void readerUsesTheBackCameraInAutoFocus() {
        CameraPreview preview = preview(new DefaultReaderHost(activity));
        // Opens camera 0 directly to set its supported focus modes before the preview opens it. It
        // is released first so the preview can open it again.
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).setSupportedFocusModes("auto", "infinity");
        camera.setParameters(parameters);
        camera.release();
        preview.startPreview();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // Given "auto" and "infinity", the reader host picks "auto".
        assertEquals("auto", preview.getParameters().getFocusMode());
    }

    @Test
    public void previewStartsOnceTheSurfaceExists() {
        CameraPreview preview = preview(new CameraController2(activity));
        preview.startPreview();
        // The preview's first child is its SurfaceView, and the test fires surfaceCreated on every
        // registered holder callback to act as the surface appearing.
        SurfaceView surface = (SurfaceView) preview.getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        Camera camera = null;
        try {
            // The camera field is private, so it is read by reflection; renaming that field makes
            // this test fail with an AssertionError.
            java.lang.reflect.Field field = CameraPreview.class.getDeclaredField("camera");
            field.setAccessible(true);
            camera = (Camera) field.get(preview);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        assertTrue(shadowOf(camera).isPreviewing());
        preview.stopPreview();
        // stopPreview releases the camera, not only its preview.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void switchingMovesBetweenTheTwoCameras() {
        CameraController2 host = new CameraController2(activity);
        // True here because two cameras are registered.
        assertTrue(host.isCameraSwitchable());
        CameraPreview preview = preview(host);
        preview.startPreview();
        preview.switchCamera();
        // This host starts on the front camera, id 1, so one switch moves to id 0 and opens it.
        assertEquals(0, preview.getCurrentCameraPosition());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }
}
