/*
 * Robolectric test that walks the launch path twice against a local content server, asserting
 * nothing and only printing. Each launch builds SplashActivity and advances the main looper in 250
 * ms slices while watching its phase, caution note and latest dialog. It answers each phase with
 * touches, then builds MainActivity from whatever intent the splash starts. The Run it returns
 * records what was seen.
 */
package com.norvitra.aktmvm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import contentserver.ContentServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.melvolio.TosPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: plays the launcher's part under Robolectric. It starts the content-server stand-in on
 * loopback, launches SplashActivity with the launcher's intent, passes the logos, the caution note
 * and the title with the clock and touches, agrees to the terms in the real dialog, and opens the
 * top menu. A second launch, with the terms agreed, skips the caution and the dialog. Each step is
 * printed. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** What one launch went through. */
    static class Run {
        /**
         * Each distinct phase in the order seen; a phase that lasts several slices is recorded
         * once.
         */
        final List<Integer> phases = new ArrayList<>();
        boolean cautionShown;
        boolean termsDialogShown;
        boolean titleTouchRefused;
        /**
         * Null when the splash started nothing within the step limit or the launch stopped at the
         * title.
         */
        Activity reached;
    }

    @Test
    public void start() {
        ContentServer server = ContentServer.start();
        try {
            // The aktmvm.server system property is read here only for the log line.
            System.out.println("[start] content server at " + System.getProperty("aktmvm.server"));
            launch(true, true);
            System.out.println("[start] second launch, terms already agreed");
            // The first launch stored the consent, so this one finds the terms agreed and never
            // takes the agree branch.
            launch(true, false);
        } finally {
            // Stopped in finally, so a failing launch still stops the server.
            server.stop();
        }
    }

    /**
     * Launches the splash and drives it to the top menu. With agree set, the terms dialog is
     * answered with its agree button once a touch on the title has been tried.
     */
    static Run launch(boolean print, boolean agree) {
        // Every media file reports 600 000 ms and prepares with no delay, so none ends within the
        // at most 50 s of clock this method advances.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Reset, so a dialog from an earlier launch is not taken for this one's.
        ShadowDialog.reset();
        Run run = new Run();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.norvitra.aktmvm", SplashActivity.class.getName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() runs create, start and resume, as a launch would.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        SplashActivity splash = controller.get();
        say(print, "launched " + splash.getClass().getSimpleName() + ", terms agreed: " + TosPreferences.hasConsent(splash));
        Intent next = null;
        // At most 200 slices of 250 ms, or 50 s of clock; the loop ends as soon as a started
        // activity is seen.
        for (int step = 0; step < 200 && next == null; step++) {
            idle(250);
            if (run.phases.isEmpty() || run.phases.get(run.phases.size() - 1) != splash.phase) {
                run.phases.add(splash.phase);
                say(print, "phase " + splash.phase + " (" + describe(splash) + ")");
            }
            if (splash.cautionNote.getVisibility() == View.VISIBLE && !run.cautionShown) {
                run.cautionShown = true;
                say(print, "caution note shown");
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && !run.termsDialogShown) {
                run.termsDialogShown = true;
                say(print, "dialog shown: terms (" + dialog.getClass().getSimpleName() + ")");
            }
            // Phases 2 and 4 show the logos and get a touch on every slice they last.
            if (splash.phase == 2 || splash.phase == 4) {
                say(print, "touch on the logo");
                touch(splash);
            } else if (splash.phase == 6) {
                // Only a launch that saw the dialog without consent comes here; a touch on the
                // title is tried first to see whether it is refused.
                if (run.termsDialogShown && !TosPreferences.hasConsent(splash)) {
                    touch(splash);
                    idle(1000);
                    // Refused means that no activity start was recorded in the second after the
                    // touch.
                    run.titleTouchRefused = shadowOf(splash).getNextStartedActivity() == null;
                    say(print, "touch on the title before agreeing: " + (run.titleTouchRefused ? "refused, still on the splash" : "left the splash"));
                    if (!agree) {
                        // Without agreeing, the launch ends here on the title and the Run has no
                        // reached screen.
                        break;
                    }
                    // Clicks the dialog's own positive button, so the consent is stored as a
                    // user's answer would store it.
                    ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
                    idle(500);
                    say(print, "terms agreed in the dialog: " + TosPreferences.hasConsent(splash));
                }
                say(print, "touch on the title");
                touch(splash);
                idle(1000);
                // getNextStartedActivity takes the intent off the queue; if it is null, next stays
                // null and the loop goes on.
                next = shadowOf(splash).getNextStartedActivity();
            }
        }
        if (next != null) {
            say(print, "opened " + next.getComponent().getShortClassName());
            // The platform does not follow the intent here, so MainActivity is built from it by
            // hand and given 3 s of clock.
            run.reached = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            idle(3000);
            say(print, "reached " + run.reached.getClass().getSimpleName());
        }
        return run;
    }

    private static String describe(SplashActivity s) {
        switch (s.phase) {
            case 1: return "waiting to show the first logo";
            case 2: return "first logo";
            case 3: return "first logo fading out";
            case 4: return "second logo";
            case 5: return "second logo fading out";
            case 6: return "title, touch to start";
            case 7: return "opening the top menu";
            default: return "starting";
        }
    }

    private static void touch(Activity activity) {
        long now = SystemClock.uptimeMillis();
        // Both events go straight to the activity's onTouchEvent, not through the view tree, at
        // (10, 10) and 50 ms apart.
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock, running every task that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void say(boolean print, String line) {
        if (print) {
            System.out.println("[start] " + line);
        }
    }
}
