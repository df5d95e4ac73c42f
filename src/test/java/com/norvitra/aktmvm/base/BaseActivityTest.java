/*
 * Exercises BaseActivity through OptionActivity. On entry a LoadingView cover sits on the content
 * view and input is locked; within three seconds of looper time the cover is gone and interactive
 * is true. Leaving by the back button or the back key also runs on posted tasks, so each step
 * idles the main looper before checking isFinishing. The animation extra decides both whether the
 * entry cover appears and what is passed on to the next screen.
 */
package com.norvitra.aktmvm.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.option.OptionActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A screen uncovers itself and unlocks input, and leaves through its bars and cover.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Counts LoadingView covers directly under the window's content view; zero means the screen is
     * uncovered.
     */
    private static int coverCount(BaseActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int n = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof LoadingView) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void entryUncoversThenBackButtonLeaves() {
        BaseActivity activity = Robolectric.buildActivity(OptionActivity.class).setup().get();
        assertFalse(activity.interactive);
        assertEquals(1, coverCount(activity));
        // The keep-screen-on flag is set on the window from the start.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        idle(3000);
        assertTrue(activity.interactive);
        assertEquals(0, coverCount(activity));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.bakButton).performClick();
        idle(3000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyWorksOnlyOnceInteractive() {
        BaseActivity activity = Robolectric.buildActivity(OptionActivity.class).setup().get();
        // A back press that arrives before the screen is interactive is dropped, even once the
        // looper has run.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(3000);
        assertFalse(activity.isFinishing());
        // After the first idle the screen is interactive, so the same key now finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(3000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenOpenedWithoutAnimationSkipsTheCover() {
        // With animation=false no cover is added, and the screen is interactive within 700 ms.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OptionActivity.class)
                .putExtra("animation", false);
        BaseActivity activity = Robolectric.buildActivity(OptionActivity.class, intent).setup().get();
        assertEquals(0, coverCount(activity));
        idle(700);
        assertTrue(activity.interactive);

        // Passing false carries the choice on as the animation extra, not as
        // FLAG_ACTIVITY_NO_ANIMATION.
        activity.openScreenAnimated(new Intent(activity, WebActivity.class), false);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertFalse(next.getBooleanExtra("animation", true));
        assertEquals(0, next.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }
}
