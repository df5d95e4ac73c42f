/*
 * Starts the model lesson top with one registered camera and 100 MB free on the DCIM directory. It
 * then taps the buttons to check the gates before the frame selection: the tutorial on first
 * start, a free-space minimum and the presence of a camera. A refused start shows its text in the
 * dialog's message view and starts no activity. The album button opens the album directly.
 */
package com.norvitra.aktmvm.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.base.BaseHelpActivity;
import com.norvitra.aktmvm.base.ScreenType;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The model lesson top and its checks before the frame selection, and its album entry.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelLessonTopActivityTest {
    private ModelLessonTopActivity activity;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // One camera info at id 0 is enough for the camera check to pass.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Registered before the activity is built, so the start check sees it.
        freeMegabytes(100);
        activity = Robolectric.buildActivity(ModelLessonTopActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * The StatFs shadow uses 4096-byte blocks, so mb * 256 blocks is mb MiB. For example, 100
     * gives 25600 blocks, or 104,857,600 bytes.
     */
    private static void freeMegabytes(int mb) {
        ShadowStatFs.registerStats(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                mb * 256, mb * 256, mb * 256);
    }

    private void tutorialSeen() {
        // commit writes synchronously, so the flag is already stored when the click reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(BaseHelpActivity.getTutorialPrefKey(ScreenType.modelLessonTutorial), true).commit();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private String shownMessage() {
        return ((TextView) activity.findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void startOpensTheFrameSelection() {
        tutorialSeen();
        click(R.id.lesson_start_button);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModelLessonSelectFrameActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstStartShowsTheTutorial() {
        // The tutorial flag is not set, so the help screen opens first, on the tutorial page.
        click(R.id.lesson_start_button);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseHelpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ScreenType.modelLessonTutorial, next.getSerializableExtra("page"));
    }

    @Test
    public void tenMegabytesAreNotEnough() {
        tutorialSeen();
        freeMegabytes(10);
        click(R.id.lesson_start_button);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The expected message is formatted with two arguments, both 10 here.
        assertEquals(activity.getString(R.string.no_memory_picture, 10, 10), shownMessage());
    }

    @Test
    public void noCameraShowsAnAlert() {
        // With no camera info left, the start is refused.
        ShadowCamera.clearCameraInfo();
        click(R.id.lesson_start_button);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.alert_model_no_camera), shownMessage());
    }

    @Test
    public void albumButtonOpensTheAlbum() {
        click(R.id.model_album_button);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModelLessonAlbumActivity.class.getName(), next.getComponent().getClassName());
    }
}
