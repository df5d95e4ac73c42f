/*
 * Runs the whole shooting sequence of the model lesson camera on a shadow camera that returns a
 * real JPEG. It then decodes each saved output and samples pixels to prove the frame was drawn
 * around the photo. The shot counter is static on the shadow and reset before each test. Simulated
 * time is advanced in fixed steps while animations stalled under Robolectric are restarted by
 * hand, so the countdown and shutter chain can reach all three shots.
 */
package com.norvitra.aktmvm.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;


import com.norvitra.aktmvm.camera.CameraPreviewTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Three posed photos on the shadow camera, each composed with its frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ModelLessonCameraActivityTest.JpegCamera.class)
public class ModelLessonCameraActivityTest {
    /** The shadow camera, handing a real 320x240 green JPEG to the picture callback. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static because Robolectric creates shadow instances itself; counts takePicture calls
         * within one test.
         */
        static int shots;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            shots++;
            // A landscape 320x240 photo of solid green, so any pixel of the photo area should
            // still read green after composing.
            Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.GREEN);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Quality 100 keeps JPEG error small, and the near() tolerance covers what remains.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // Only the JPEG callback is invoked, with a null Camera; the shutter and raw callbacks
            // are never called.
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Every media source reports a 600000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        CameraPreviewTest.addBackAndFrontCameras();
        // Reset here because the static count would otherwise carry over from an earlier test.
        JpegCamera.shots = 0;
    }

    /**
     * Builds the camera intent from the first three frames loaded for index 0, passed as a
     * FrameData array under "frame_data".
     */
    private Intent shootIntent() {
        ArrayList<FrameData> frames = new ArrayList<FrameData>();
        FrameData.loadFrames(context, 0, frames);
        Intent intent = new Intent(context, ModelLessonCameraActivity.class);
        intent.putExtra("frame_data", new FrameData[] {frames.get(0), frames.get(1), frames.get(2)});
        return intent;
    }

    /**
     * JPEG shifts colours slightly, so each channel only has to be within 40 of the expected
     * value. For example, a channel of 229 passes against 200 (difference 29) but fails against
     * 180 (difference 49).
     */
    private static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 40
                && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    @Test
    public void threePhotosAreComposedWithTheirFrames() throws Exception {
        ModelLessonCameraActivity camera = Robolectric.buildActivity(ModelLessonCameraActivity.class, shootIntent())
                .setup().get();
        // 120 steps of 500 ms give 60 seconds of simulated time for three countdowns and shots.
        for (int step = 0; step < 120; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Robolectric's view animations drop an animation that the end callback of the view's
            // previous one sets; on a device the next draw starts it, so it is started here.
            for (View view : new View[] {camera.poseView, camera.numberView, camera.whiteLayer}) {
                Animation pending = view.getAnimation();
                if (pending != null && !pending.hasStarted()) {
                    // Calling setAnimation again with an animation that has not started
                    // re-attaches it, so the next idle step runs it.
                    view.setAnimation(pending);
                }
            }
        }

        assertEquals(3, JpegCamera.shots);
        Intent end = shadowOf(camera).getNextStartedActivity();
        assertEquals(ModelLessonCameraEndActivity.class.getName(), end.getComponent().getClassName());
        // The end screen is opened once, after the third photo is composed.
        assertNull(shadowOf(camera).getNextStartedActivity());
        ArrayList<String> paths = end.getStringArrayListExtra("filepath");
        assertEquals(3, paths.size());
        // One expected border colour per output, in the same order the frames were passed.
        int[] frameColors = {Color.parseColor("#e53935"), Color.parseColor("#8e24aa"), Color.parseColor("#1e88e5")};
        for (int i = 0; i < 3; i++) {
            byte[] jpeg = Files.readAllBytes(new File(paths.get(i)).toPath());
            Bitmap composed = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            // The output has the frame's size, the frame on the edge and the photo inside it.
            assertEquals(240, composed.getWidth());
            assertEquals(320, composed.getHeight());
            // Pixel (4,4) lies on the frame's border, and (120,160) is the centre, where the photo
            // shows.
            assertTrue(near(composed.getPixel(4, 4), frameColors[i]));
            assertTrue(near(composed.getPixel(120, 160), Color.GREEN));
        }
    }

    @Test
    public void fewerThanThreeFramesCloseTheScreen() {
        // Only two frames are passed, below the three the screen needs.
        Intent intent = new Intent(context, ModelLessonCameraActivity.class);
        ArrayList<FrameData> frames = new ArrayList<FrameData>();
        FrameData.loadFrames(context, 0, frames);
        intent.putExtra("frame_data", new FrameData[] {frames.get(0), frames.get(1)});
        ActivityController<ModelLessonCameraActivity> controller =
                Robolectric.buildActivity(ModelLessonCameraActivity.class, intent).create();
        // The screen is already finishing after create, and no picture was taken.
        assertTrue(controller.get().isFinishing());
        assertFalse(JpegCamera.shots > 0);
        // The closed screen is destroyed before its sounds and views were set up.
        controller.destroy();
    }
}
