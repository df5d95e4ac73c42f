/*
 * Robolectric tests of MainActivity. Each builds a fresh activity with the sound manager reset and
 * short media. The tests then drive the menu's helpers (StageSelectAdapter, StoreCallbackAdapter,
 * DownloadCallback, BadgeVisibilityListener) or its views directly. They check the next started
 * intent, the diamonds, the progress digits or the texts on screen. Helpers read drawable resource
 * ids through Robolectric shadows and advance the main looper's clock, because transitions and
 * dialogs arrive on delayed tasks.
 */
package com.norvitra.aktmvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitra.aktmvm.base.BaseHelpActivity;
import com.norvitra.aktmvm.base.ProgressOverlay;
import com.norvitra.aktmvm.base.WebActivity;
import com.norvitra.aktmvm.dance.DanceLessonTopActivity;
import com.norvitra.aktmvm.download.DanceDownloader;
import com.norvitra.aktmvm.link.LinkActivity;
import com.norvitra.aktmvm.option.OptionActivity;
import com.norvitra.aktmvm.ppLesson.PerfectPitchLevelActivity;
import com.norvitra.aktmvm.stageSelect.StageSelectActivityTest;
import com.norvitra.aktmvm.store.StoreItem;
import com.norvitra.aktmvm.store.StoreTopActivity;
import com.norvitra.aktmvm.store.purchase.billing.BillingHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Jobs 2 to 5: the top menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        SharedServicesTest.resetSoundManager();
        // Every media file reports 1000 ms and prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Half a second of clock lets the entry run before any test acts on the menu.
        idle(500);
    }

    @After
    public void tearDown() {
        // Reset after each test, because some tests change its setup response.
        BillingHelper.reset();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Intent nextScreen() {
        // Three seconds of clock cover the delayed start of the next screen; the intent is then
        // taken off Robolectric's queue.
        idle(3000);
        return shadowOf(main).getNextStartedActivity();
    }

    private int diamondResource(int i) {
        LinearLayout diamonds = (LinearLayout) main.findViewById(R.id.diamonds);
        ImageView d = (ImageView) diamonds.getChildAt(i);
        // Robolectric records which resource a drawable was created from, so the diamond's state
        // is read as a resource id.
        return shadowOf(d.getDrawable()).getCreatedFromResId();
    }

    /**
     * Collects every TextView text under v, depth-first, each parent before its children.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(texts(g.getChildAt(i)));
            }
        }
        return out;
    }

    private List<String> screenTexts() {
        // Only the activity's content view is searched, so a message counts only when it is shown
        // inside it.
        return texts(main.findViewById(android.R.id.content));
    }

    @Test
    public void carouselFocusLightsItsDiamondAndATapOpensTheItem() {
        // the carousel has built its items, so the entry overlay is done and the menu takes touches
        assertFalse(main.deferred);
        assertNull(main.bitmap);
        assertTrue(main.interactive);

        // A new adapter over main; the test calls its listener methods itself with a null
        // carousel.
        StageSelectAdapter adapter = new StageSelectAdapter(main);

        assertEquals(R.drawable.location_on, diamondResource(0));
        adapter.onItemSelected(null, 3);
        idle(100);
        assertEquals(R.drawable.location_off, diamondResource(0));
        assertEquals(R.drawable.location_on, diamondResource(3));

        adapter.onItemClicked(null, 3);
        Intent next = nextScreen();
        assertEquals(PerfectPitchLevelActivity.class.getName(), next.getComponent().getClassName());
        // Only the no-animation bit is compared, so other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION, next.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }

    @Test
    public void arrowsWrapAroundTheFiveItems() {
        final List<Float> asked = new ArrayList<>();
        // The subclass records each requested selection instead of moving.
        main.coverFlow = new com.norvitra.aktmvm.stageSelect.Carousel(main) {
            @Override
            public void setAnimetionSelection(float selection) {
                asked.add(selection);
            }
        };
        // the right arrow steps back and the left arrow forward, each wrapping at the ends
        main.currentIndex = 0;
        main.findViewById(R.id.arrow_right).performClick();
        idle(100);
        main.currentIndex = 4;
        main.findViewById(R.id.arrow_left).performClick();
        idle(100);
        // Right from 0 asks for 4, and left from 4 asks for 0.
        assertEquals(Arrays.asList(4f, 0f), asked);
    }

    @Test
    public void danceLessonOpensAfterTheOwnershipCheck() throws Exception {
        // Item 0 is the dance lesson; the overlay and the loading flag stay up while the ownership
        // check runs.
        new StageSelectAdapter(main).onItemClicked(null, 0);
        View busy = main.findViewById(R.id.progress_view);
        assertEquals(View.VISIBLE, busy.getVisibility());
        assertTrue(main.loading);
        Intent next = runUntilNextScreen();
        assertEquals(DanceLessonTopActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(View.GONE, busy.getVisibility());
        assertFalse(main.loading);
    }

    @Test
    public void withBillingUnsupportedTheLessonChecksEndInTheirDialog() throws Exception {
        BillingHelper.setSetupResponse(3);
        // A pack is here but not bought, so the local check reports it and stops the downloader.
        StageSelectActivityTest.downloaded(main, StoreItem.signalize.ordinal());
        // Lessons 0 and 2 go through the same check, and each ends after 1.1 s of clock with the
        // not-downloaded text on screen.
        for (int lesson : new int[] {0, 2}) {
            new StageSelectAdapter(main).onItemClicked(null, lesson);
            idle(1100);
            assertTrue(screenTexts().contains(main.getString(R.string.not_downloaded)));
        }
    }

    @Test
    public void checkResultsChooseBetweenTheDialogs() {
        // Result 1 with no items shows only the not-downloaded message. Result 2 with an item list
        // asks yes or no about the update and opens nothing.
        StoreCallbackAdapter callback = new StoreCallbackAdapter(main, 2);
        callback.onResult(1, null);
        idle(100);
        assertTrue(screenTexts().contains(main.getString(R.string.not_downloaded)));

        List items = new ArrayList(Arrays.asList(StoreItem.kiraKiraDays));
        callback.onResult(2, items);
        idle(100);
        List<String> shown = screenTexts();
        assertTrue(shown.contains(main.getString(R.string.update_not_downloaded)));
        assertTrue(shown.contains(main.getString(R.string.yes)));
        assertTrue(shown.contains(main.getString(R.string.no)));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void downloadProgressIsHalfDownloadHalfExtractionAndErrorsShowLate() {
        List items = new ArrayList(Arrays.asList(StoreItem.kiraKiraDays, StoreItem.idolKatsudou,
                StoreItem.signalize, StoreItem.kiraPower));
        main.menuPanel = new ProgressOverlay(main);
        main.menuPanel.show();
        // With four items, each item is a quarter, half download and half extraction. Item 1 at 40
        // % downloaded is 25 + 12.5 × 0.4 = 30; item 2 downloaded is 50 + 12.5 = 62.5, shown as
        // 62; item 2 extracted is 75.
        DownloadCallback callback = new DownloadCallback(new DownloadClickListener(main, items, 0), items, 0);

        callback.onDownloadProgress(1, 40);
        idle(10);
        assertEquals(R.drawable.smallnumber_3, digit(R.id.tens));
        assertEquals(R.drawable.smallnumber_0, digit(R.id.units));
        callback.onDownloaded(2);
        idle(10);
        assertEquals(R.drawable.smallnumber_6, digit(R.id.tens));
        assertEquals(R.drawable.smallnumber_2, digit(R.id.units));
        callback.onExtracted(2);
        idle(10);
        assertEquals(R.drawable.smallnumber_7, digit(R.id.tens));
        assertEquals(R.drawable.smallnumber_5, digit(R.id.units));
        // Extracting item 2, signalize, marks it in the default preferences.
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(main)
                .getBoolean("store_signalize", false));

        // The error dialog is delayed: nothing is shown after 600 ms, and the no-network message
        // is there by 800 ms.
        callback.onError(0);
        idle(600);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle(200);
        assertEquals(main.getString(R.string.store_alert_no_network),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Runs the main looper one task at a time. The downloader's worker is a real thread, and the
     * billing stand-in answers at once, so each step waits until a started worker takes work, as it
     * has long done on a device by the time the store answers.
     */
    private Intent runUntilNextScreen() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 500 turns; each runs one queued task or, with nothing queued, advances the clock
        // 50 ms.
        for (int step = 0; step < 500; step++) {
            DanceDownloader downloader = main.storeLauncher == null ? null : DanceDownloader.getInstance(main);
            // Waits up to 2 s of real time (200 × 10 ms) per turn for a running worker to become
            // ready.
            for (int i = 0; i < 200 && downloader != null && downloader.isRunning() && !downloader.isReady(); i++) {
                Thread.sleep(10);
            }
            if (looper.isIdle()) {
                looper.idleFor(Duration.ofMillis(50));
            } else {
                looper.runOneTask();
            }
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        // Null after 500 turns in which no screen was started.
        return null;
    }

    private int digit(int id) {
        ImageView v = (ImageView) main.findViewById(id);
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void newsBadgeShowsForFreshNewsAndTheButtonOpensTheNewsPage() {
        BadgeVisibilityListener badge = new BadgeVisibilityListener(main);
        View newBadge = main.findViewById(R.id.new_bagde);
        // With the first flag held true, the second alone decides whether the badge shows.
        badge.onNoticeChecked(true, false);
        assertEquals(View.GONE, newBadge.getVisibility());
        badge.onNoticeChecked(true, true);
        assertEquals(View.VISIBLE, newBadge.getVisibility());

        // Pressing the news button hides the badge at once, before the page opens.
        main.findViewById(R.id.button_01).performClick();
        assertEquals(View.GONE, newBadge.getVisibility());
        Intent next = nextScreen();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://app.example/webview/information/", next.getStringExtra("url"));
    }

    /**
     * Phone portrait size, so the buttons are laid out as on a device.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-port")
    public void eachBottomButtonTakesATapAtItsPlaceOnAPhone() {
        Class[] targets = {WebActivity.class, StoreTopActivity.class, OptionActivity.class,
                LinkActivity.class, null};
        for (int i = 0; i < targets.length; i++) {
            // A fresh activity for each button, because each tap leaves for another screen.
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle(500);
            // The five buttons share the row: the i-th fifth of the width, at the row's height.
            View row = (View) main.findViewById(R.id.button_02).getParent();
            int[] at = new int[2];
            row.getLocationInWindow(at);
            // x comes from the row's width alone, so it lands on the button only while the row
            // starts at the window's left edge; y is the middle of the row in window coordinates.
            float x = row.getWidth() * (i + 0.5f) / 5;
            float y = at[1] + row.getHeight() / 2f;
            // The events go through the decor view, so real hit-testing picks the button.
            View window = main.getWindow().getDecorView();
            long now = SystemClock.uptimeMillis();
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            Intent next = nextScreen();
            // The fifth button opens a market page by data URI rather than an activity class.
            if (targets[i] == null) {
                assertEquals("market://details?id=com.example.mailapp", next.getDataString());
            } else {
                assertEquals(targets[i].getName(), next.getComponent().getClassName());
            }
        }
    }

    @Test
    public void reviewButtonOpensTheStoreOnceUntilTheNextResume() {
        View review = main.findViewById(R.id.button_05);
        review.performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.example.mailapp", market.getDataString());
        // After one click the button stops taking clicks; pausing and resuming makes it clickable
        // again.
        assertFalse(review.isClickable());
        controller.pause().resume();
        assertTrue(review.isClickable());
    }

    @Test
    public void backLeavesTheMenu() {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back finishes the activity only after a delay, so 3 s of clock runs first.
        idle(3000);
        assertTrue(main.isFinishing());
    }

    @Test
    public void helpOpensTheMenuHelpPage() {
        main.getHelpButton().performClick();
        Intent next = nextScreen();
        assertEquals(BaseHelpActivity.class.getName(), next.getComponent().getClassName());
        // The extra is compared through String.valueOf, so any serializable whose text is menu
        // passes.
        assertEquals("menu", String.valueOf(next.getSerializableExtra("page")));
    }
}
