/*
 * Tests the screen shown after a successful scan. open builds it for card 101, with key_new
 * telling whether the card was owned before the scan; setUp seeds the card as owned, as it is
 * after a scan. Robolectric never creates the video surface, so tests call the surface listener
 * themselves and let the main looper run so playback starts. They then skip the video with a touch
 * or back and check what that leaves behind: flags, released sound and views, the faded mark and
 * the next screen.
 */
package com.norvitra.aktmvm.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.database.CardDatabase;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardReaderSuccessActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        CardDatabase db = CardTestData.open(context);
        CardTestData.card(db, "101", "5", 1, "0", "A1B2C3D4E5F6");
        db.closeDatabase();
    }

    /**
     * key_new 0 means the card was new before the scan, so the NEW mark shows; 1 hides it.
     */
    private CardReaderSuccessActivity open(int wasOwned) {
        Intent intent = new Intent(context, CardReaderSuccessActivity.class)
                .putExtra("key_id", 101).putExtra("key_new", wasOwned);
        return Robolectric.buildActivity(CardReaderSuccessActivity.class, intent).setup().get();
    }

    @Test
    public void playsTheVideoThenShowsTheNewCardAndFadesTheSuccessMark() {
        CardReaderSuccessActivity success = open(0);
        // These texts come from the name and number columns that CardTestData.card fills as "Card
        // " + id and "No." + id.
        assertEquals("Card 101", ((TextView) success.findViewById(R.id.info_text)).getText().toString());
        assertEquals("No.101", ((TextView) success.findViewById(R.id.card_number)).getText().toString());
        assertEquals(View.VISIBLE, success.findViewById(R.id.new_star).getVisibility());

        // Hands the screen a 720 x 1280 surface as if its view had become available; 600 ms of
        // looper time is then enough here for playback to start.
        success.videoView.getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(success.videoPlaying);

        long now = SystemClock.uptimeMillis();
        // A touch down skips the video at once: playback stops, and the black frame view and
        // success sound are released before any looper time passes.
        success.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(success.videoPlaying);
        assertNull(success.findViewById(R.id.video_black_frame));
        assertNull(success.successSound);
        // Three seconds of looper time lets the video view be released and the success mark fade
        // to GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(success.videoView);
        assertEquals(View.GONE, success.findViewById(R.id.success).getVisibility());

        // Keep scanning closes this screen, back to the reader below it.
        success.findViewById(R.id.keep_scan_button).performClick();
        CardTestData.waitFor(success::isFinishing);
    }

    @Test
    public void aCardOwnedBeforeTheScanShowsNoNewMark() {
        CardReaderSuccessActivity success = open(1);
        // INVISIBLE rather than GONE, so both marks keep their layout space.
        assertEquals(View.INVISIBLE, success.findViewById(R.id.new_star).getVisibility());
        assertEquals(View.INVISIBLE, success.findViewById(R.id.new_text).getVisibility());
    }

    @Test
    public void backAfterTheVideoReturnsToTheCardListTop() {
        CardReaderSuccessActivity success = open(0);
        success.videoView.getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only skips the video; the second, with no resume between, leaves.
        success.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(success.videoPlaying);
        // Skipping the video by back starts no screen on its own.
        assertNull(shadowOf(success).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        success.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        CardTestData.waitFor(() -> shadowOf(success).peekNextStartedActivity() != null);
        Intent top = shadowOf(success).getNextStartedActivity();
        assertEquals(CardListTopActivity.class.getName(), top.getComponent().getClassName());
        // The mask isolates the clear-top flag, so other flags on the intent do not affect the
        // check. With it, an existing card list top is brought forward and the screens above it
        // are cleared, instead of a new one being stacked.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP,
                top.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
