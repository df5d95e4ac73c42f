package com.norvitra.aktmvm.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.base.BaseButton;
import com.norvitra.aktmvm.security.BitmapLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class QuizFrameActivityTest {

    @Before
    public void playableSounds() {
        // The BGM and jingles go through MediaPlayer, which Robolectric plays only with media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void write(String path, byte[] data) throws Exception {
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(data);
        }
    }

    /** A downloaded frame as the update leaves it: frame.csv row, folder, set.plist, thumbnail. */
    private static void installFrame(Context context, String name) throws Exception {
        String folder = QuizRepository.getFrameFolder(context, name);
        new File(folder).mkdirs();
        write(QuizRepository.getFrameCsvPath(context), (name + ",1\r\n").getBytes(StandardCharsets.US_ASCII));
        String plist = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
                + "<key>fname</key><string>frame</string><key>pname</key><string>part</string>"
                + "<key>tname</key><string>thumb</string><key>dxFrame</key><integer>0</integer>"
                + "<key>dyFrame</key><integer>0</integer><key>scale</key><real>1.0</real>"
                + "<key>angle</key><real>0.0</real></dict></plist>";
        write(folder + "/set.plist", plist.getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] bytes = png.toByteArray();
        System.loadLibrary("AKImage");
        BitmapLoader.encryptBytes(bytes);
        write(folder + "/thumb.png", bytes);
    }

    private static void clickDialogButton(QuizFrameActivity activity, int index) {
        ViewGroup buttons = activity.findViewById(R.id.buttonLayout);
        assertNotNull("no dialog", buttons);
        buttons.getChildAt(index * 2).performClick();
        idle(500);
    }

    private static BaseButton firstCell(View row) {
        if (row instanceof BaseButton) return (BaseButton) row;
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                BaseButton found = firstCell(((ViewGroup) row).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    // Job 5: after a passed weekend quiz, tap a frame, tap the zoom, "get" it, and OK returns to
    // the quiz top; the frame is then owned.
    @Test
    public void claimingAFrameOwnsItAndReturnsToTop() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installFrame(context, "frame01");
        Intent intent = new Intent(context, QuizFrameActivity.class).putExtra("activity_type", 1);
        QuizFrameActivity activity = Robolectric.buildActivity(QuizFrameActivity.class, intent).setup().get();
        idle(1500);

        ListView list = activity.findViewById(R.id.listview);
        firstCell(list.getAdapter().getView(1, null, list)).performClick();
        idle(500);
        assertEquals(View.VISIBLE, activity.zoomImage.getVisibility());
        activity.zoomImage.performClick();
        idle(100);
        clickDialogButton(activity, 0);
        assertTrue(QuizRepository.isFrameOwned(context, "frame01"));
        clickDialogButton(activity, 0);
        idle(3000);

        Intent top = shadowOf(activity).getNextStartedActivity();
        assertNotNull(top);
        assertEquals(QuizTopActivity.class.getName(), top.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(flags, top.getFlags() & flags);
    }

    // With every frame owned there is nothing to offer: a dialog, whose OK returns to the top.
    @Test
    public void noUnownedFrameShowsADialogBackToTop() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installFrame(context, "frame01");
        QuizRepository.saveFrameOwned(context, "frame01", true);
        Intent intent = new Intent(context, QuizFrameActivity.class).putExtra("activity_type", 0);
        QuizFrameActivity activity = Robolectric.buildActivity(QuizFrameActivity.class, intent).setup().get();
        idle(1500);
        clickDialogButton(activity, 0);
        idle(3000);
        Intent top = shadowOf(activity).getNextStartedActivity();
        assertNotNull(top);
        assertEquals(QuizTopActivity.class.getName(), top.getComponent().getClassName());
    }
}
