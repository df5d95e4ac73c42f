/*
 * Saves three MVs through the list test's helper and opens the detail screen for the middle one by
 * its myMvId, then checks the shown MV and its date line. Both play buttons are tapped before any
 * idle step. Only the first tap starts a player, and further taps are blocked until the screen
 * resumes. After resuming, the collabo button opens the collabo player with the same id.
 */
package com.norvitra.aktmvm.mvList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norvitra.aktmvm.MediaExtractorPlayerCollaboWithControllerActivity;
import com.norvitra.aktmvm.MediaExtractorPlayerWithControllerActivity;
import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.database.MvItem;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.android.controller.ActivityController;

/** See one of my MVs and play it alone or as a collabo. */
@RunWith(RobolectricTestRunner.class)
public class MyMvDetailActivityTest {

    @Before
    public void bgmPlays() {
        // Every sound reports 1000 ms and no preparation delay, so the background music can
        // prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void showsTheMvFoundByItsIdAndOpensEitherPlayerOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MyMvListActivityTest.saveMv(context, 1, "20261214_101010");
        MvItem shown = MyMvListActivityTest.saveMv(context, 2, "20261215_102030");
        MyMvListActivityTest.saveMv(context, 3, "20261216_103040");

        // The screen is looked up by the row field myMvId, not by mvId.
        Intent intent = new Intent(context, MyMvDetailActivity.class).putExtra("KEY_MYMV_ID", shown.myMvId);
        ActivityController<MyMvDetailActivity> controller = Robolectric.buildActivity(MyMvDetailActivity.class, intent).setup();
        MyMvDetailActivity detail = controller.get();
        idle();
        // mvId 2 shows the screen found the middle row rather than the first or last.
        assertEquals(2, detail.myMv.mvId);
        // The createdAt text has its dashes turned into slashes, two spaces before the time, and
        // the seconds dropped.
        assertEquals("2026/12/15  10:20", ((TextView) detail.findViewById(R.id.mvPlayDateTextView)).getText().toString());

        detail.findViewById(R.id.play_button).performClick();
        // Both taps run before idling, so the second lands while the first start is still pending.
        detail.findViewById(R.id.collaboButton).performClick();
        idle();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(MediaExtractorPlayerWithControllerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(shown.myMvId, play.getIntExtra("KEY_MYMV_ID", -1));
        assertNull("taps are blocked until the next resume", shadowOf(detail).getNextStartedActivity());

        // A pause followed by a resume lifts the tap block.
        controller.pause().resume();
        detail.findViewById(R.id.collaboButton).performClick();
        idle();
        Intent collabo = shadowOf(detail).getNextStartedActivity();
        assertEquals(MediaExtractorPlayerCollaboWithControllerActivity.class.getName(), collabo.getComponent().getClassName());
        assertEquals(shown.myMvId, collabo.getIntExtra("KEY_MYMV_ID", -1));
    }
}
