/*
 * Checks QuizFrameActivity's frame offer using frames actually downloaded from a local
 * ContentServer by QuizTopActivity's update. downloadFrames waits for that update to finish before
 * any frame screen is built. One test claims a frame through the zoom view and its dialogs, and
 * the other marks the frame owned first so that only the empty-offer dialog appears. Both expect a
 * return to QuizTopActivity, and QuizRepository is read for ownership.
 */
package com.norvitra.aktmvm.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.Utils.StorageDirs;
import com.norvitra.aktmvm.base.BaseButton;

import contentserver.ContentServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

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

    /** The frames as the quiz top's update fetches them from the content-server stand-in. */
    private static void downloadFrames(Context context) throws Exception {
        // The storage directory is registered with ShadowStatFs before the download, so StatFs
        // queries on it report free space instead of Robolectric's default.
        ShadowStatFs.registerStats(StorageDirs.getStorageDir(context), 100000, 100000, 100000);
        ContentServer server = ContentServer.start();
        try {
            QuizTopActivity top = Robolectric.buildActivity(QuizTopActivity.class).setup().get();
            // updateThread is null once the update is done; the loop waits up to 400 rounds of 100
            // ms real time plus 100 ms of looper time, and finally stops the server even if the
            // wait fails.
            for (int i = 0; i < 400 && top.updateThread != null; i++) {
                Thread.sleep(100);
                idle(100);
            }
        } finally {
            server.stop();
        }
    }

    private static void clickDialogButton(QuizFrameActivity activity, int index) {
        ViewGroup buttons = activity.findViewById(R.id.buttonLayout);
        // Failing here separates a missing dialog from a wrong button.
        assertNotNull("no dialog", buttons);
        // Dialog button index is taken as child index * 2.
        buttons.getChildAt(index * 2).performClick();
        idle(500);
    }

    private static BaseButton firstCell(View row) {
        // Depth-first search that returns the first BaseButton found in the row, or null if there
        // is none.
        if (row instanceof BaseButton) return (BaseButton) row;
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                BaseButton found = firstCell(((ViewGroup) row).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    // After a passed weekend quiz, tap a frame, tap the zoom, "get" it, and OK returns to
    // the quiz top; the frame is then owned.
    @Test
    public void claimingAFrameOwnsItAndReturnsToTop() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        downloadFrames(context);
        Intent intent = new Intent(context, QuizFrameActivity.class).putExtra("activity_type", 1);
        QuizFrameActivity activity = Robolectric.buildActivity(QuizFrameActivity.class, intent).setup().get();
        idle(1500);

        ListView list = activity.findViewById(R.id.listview);
        // The first BaseButton of adapter row 1 is tapped, which must bring up the zoom view with
        // a loaded bitmap.
        firstCell(list.getAdapter().getView(1, null, list)).performClick();
        idle(500);
        assertEquals(View.VISIBLE, activity.zoomImage.getVisibility());
        assertNotNull(((BitmapDrawable) activity.zoomImage.getDrawable()).getBitmap());
        activity.zoomImage.performClick();
        idle(100);
        // The first dialog's button 0 claims the frame and stores ownership at once; the next
        // dialog's button 0 is the OK that leads back.
        clickDialogButton(activity, 0);
        assertTrue(QuizRepository.isFrameOwned(context, "frame01"));
        clickDialogButton(activity, 0);
        idle(3000);

        Intent top = shadowOf(activity).getNextStartedActivity();
        assertNotNull(top);
        assertEquals(QuizTopActivity.class.getName(), top.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // The mask checks that both CLEAR_TOP and SINGLE_TOP are set and ignores any other flags.
        assertEquals(flags, top.getFlags() & flags);
    }

    // With every frame owned there is nothing to offer: a dialog, whose OK returns to the top.
    @Test
    public void noUnownedFrameShowsADialogBackToTop() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        downloadFrames(context);
        // With frame01 already owned, no frame is left to offer, so a dialog opens as soon as the
        // screen starts.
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
