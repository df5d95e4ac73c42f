/*
 * Checks SplashActivity at first launch. Taps are sent until the terms dialog appears, a tap while
 * the terms are not agreed starts nothing, and after the positive button a tap starts
 * MainActivity. Robolectric starts each test with empty preferences, so no consent is stored at
 * the outset.
 */
package jp.co.melvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.norvitra.aktmvm.MainActivity;
import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * J8: at first launch the splash asks for the terms, and goes on to the menu only once they are
 * agreed.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTermsTest {
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Only a down event is sent, straight to onTouchEvent. The two seconds of looper time that
     * follow let the splash's timed steps run.
     */
    private static void tap(SplashActivity splash) {
        long now = SystemClock.uptimeMillis();
        splash.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(2000);
    }

    @Test
    public void agreeingToTheTermsLetsTheSplashGoOn() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Up to 30 taps, about a minute of looper time, until any dialog shows. That newest dialog
        // is then taken to be the terms dialog.
        for (int i = 0; i < 30 && (ShadowDialog.getLatestDialog() == null); i++) {
            tap(splash);
        }
        Dialog terms = ShadowDialog.getLatestDialog();
        assertNotNull(terms.findViewById(R.id.btnLaunchTerms));
        assertFalse(TosPreferences.hasConsent(splash));

        tap(splash);
        // Without consent, a tap starts no activity.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The positive button closes the dialog and records consent, so the next tap can move on.
        terms.findViewById(R.id.btnPositive).performClick();
        idle(1000);
        assertFalse(terms.isShowing());
        assertTrue(TosPreferences.hasConsent(splash));

        tap(splash);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
