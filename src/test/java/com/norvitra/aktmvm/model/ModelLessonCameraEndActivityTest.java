/*
 * Robolectric tests run ModelLessonCameraEndActivity through its save, retake, back and destroy
 * paths, then open ModelLessonAlbumActivity to check what reached the save directory. setUp writes
 * three small JPEGs into the cache directory, passes their paths as the "filepath" extra, and
 * brings the activity fully up. Each test then clicks views and lets the main looper run before it
 * checks the message text, the started intents or the files on disk.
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
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.camera.CameraController2;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Reviewing and saving the three photos, and the album.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelLessonCameraEndActivityTest {
    private Context context;
    private ArrayList<String> paths;
    private ActivityController<ModelLessonCameraEndActivity> controller;
    private ModelLessonCameraEndActivity activity;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Every media source played during a test is reported as 1000 ms long with no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        paths = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            File photo = new File(context.getCacheDir(), "IMG_test_" + i + ".jpg");
            // A real 240 by 320 bitmap, compressed as a quality-90 JPEG, gives the activity
            // decodable image files rather than empty placeholders.
            Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
            FileOutputStream out = new FileOutputStream(photo);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            paths.add(photo.getAbsolutePath());
        }
        Intent intent = new Intent(context, ModelLessonCameraEndActivity.class);
        intent.putStringArrayListExtra("filepath", paths);
        // setup() runs create, start, resume and visible, so the views are on screen before the
        // first click.
        controller = Robolectric.buildActivity(ModelLessonCameraEndActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        // Advances the paused main looper clock by three seconds and runs each message due in that
        // window: one posted with a 2000 ms delay runs, one at 4000 ms does not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the dialog button at the given position (0 is the first one added). */
    private void answer(int index) {
        ViewGroup buttons = (ViewGroup) activity.findViewById(R.id.buttonLayout);
        // Buttons are read only at even child positions, so index 1 maps to child 2 and odd
        // positions are skipped.
        buttons.getChildAt(index * 2).performClick();
        idle();
    }

    @Test
    public void saveOneCopiesTheSelectedPhoto() {
        click(R.id.save_one);
        // Saved copies keep the temporary file's name, so only photo 0 should appear after saving
        // one.
        File saveDir = CameraController2.getSaveDirectory();
        assertTrue(new File(saveDir, "IMG_test_0.jpg").exists());
        assertFalse(new File(saveDir, "IMG_test_1.jpg").exists());
        assertEquals(activity.getString(R.string.picture_was_saved),
                ((TextView) activity.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void aPhotoThatCannotBeWrittenIsNotCountedAsSaved() throws Exception {
        File saveDir = CameraController2.getSaveDirectory();
        // An ordinary file with the directory's name leaves no folder to copy into, so the save
        // has to report failure.
        saveDir.delete();
        saveDir.createNewFile();
        click(R.id.save_one);
        assertEquals(activity.getString(R.string.picture_save_fail),
                ((TextView) activity.findViewById(R.id.message)).getText().toString());
        // After the failure message is dismissed, retake still warns, which shows the failed photo
        // was not marked as saved.
        answer(0);
        click(R.id.retake);
        assertEquals(activity.getString(R.string.alert_picture_not_saved),
                ((TextView) activity.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void aMissingPhotoOrPathListClosesWithoutACrash() {
        // The middle photo is removed before a second activity runs its whole lifecycle with the
        // stale list.
        new File(paths.get(1)).delete();
        Intent intent = new Intent(context, ModelLessonCameraEndActivity.class);
        intent.putStringArrayListExtra("filepath", paths);
        Robolectric.buildActivity(ModelLessonCameraEndActivity.class, intent).setup().pause().stop().destroy();
        // This intent has no "filepath" extra at all, and the activity is expected to finish
        // itself during setup.
        ActivityController<ModelLessonCameraEndActivity> empty = Robolectric.buildActivity(ModelLessonCameraEndActivity.class,
                new Intent(context, ModelLessonCameraEndActivity.class)).setup();
        assertTrue(empty.get().isFinishing());
        empty.pause().stop().destroy();
    }

    @Test
    public void retakeAsksFirstWhenAPhotoIsUnsaved() {
        click(R.id.retake);
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.alert_picture_not_saved),
                ((TextView) activity.findViewById(R.id.message)).getText().toString());
        // "Yes" leaves for the frame selection without saving.
        answer(0);
        assertTrue(activity.isFinishing());
        // Finishing without starting anything returns the user to the screen below instead of
        // opening a new one.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backAfterSavingAllReturnsToTheTop() {
        click(R.id.save_all);
        // Dismisses the dialog raised after saving all with its first button before going back.
        answer(0);
        activity.goBack();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModelLessonTopActivity.class.getName(), next.getComponent().getClassName());
        // The mask compares only these two bits, so other flags on the intent do not affect the
        // result.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                next.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Test
    public void destroyDeletesTheTempPhotos() {
        // Running the full teardown is what triggers removal of the cache photos.
        controller.pause().stop().destroy();
        for (String path : paths) {
            assertFalse(new File(path).exists());
        }
    }

    @Test
    public void savedPhotosAreListedInTheAlbum() {
        click(R.id.save_all);
        ModelLessonAlbumActivity album = Robolectric.buildActivity(ModelLessonAlbumActivity.class).setup().get();
        idle();
        // The album should list exactly three entries, each built as the save directory path plus
        // "/" plus the original file name.
        assertEquals(3, album.photoPaths.length);
        for (String path : paths) {
            assertTrue(Arrays.asList(album.photoPaths).contains(
                    CameraController2.getSaveDirectory().getAbsolutePath() + "/" + new File(path).getName()));
        }
        assertTrue(((ListView) album.findViewById(R.id.listview)).getAdapter().getCount() > 0);
    }

    @Test
    public void emptyAlbumSaysThereIsNoPicture() {
        // Nothing is saved in this test, so the album should find no photos and show its
        // empty-state text.
        controller.pause().stop().destroy();
        ModelLessonAlbumActivity album = Robolectric.buildActivity(ModelLessonAlbumActivity.class).setup().get();
        idle();
        assertEquals(0, album.photoPaths.length);
        assertEquals(album.getString(R.string.no_picture),
                ((TextView) album.findViewById(R.id.message)).getText().toString());
    }
}
