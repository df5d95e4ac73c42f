/*
 * Tests the news popup against a ContentServer that is started fresh for each test. setUp loads
 * the native AKImage library, starts the server, builds an OptionActivity and drains the main
 * looper so its startup work has run. showNews builds a NewsDialog and polls until the dialog's
 * main button appears, which is how the tests know the fetch has finished. The first test checks
 * what the fetch stores in default shared preferences and that the image number moves from 1 to 2
 * between showings. The second test checks how the tick box changes shouldShow.
 */
package com.norvitra.aktmvm.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.option.OptionActivity;

import contentserver.ContentServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The news popup fetches its list and image from the server, follows its link, and can be
 * put off for three days.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDialogTest {
    /**
     * Started in setUp and stopped in tearDown, so every test fetches from a server of its own.
     */
    private ContentServer server;
    private BaseActivity activity;

    @Before
    public void setUp() {
        // Loaded before the activity is built, because System.loadLibrary must have run before any
        // native method of that library is called.
        System.loadLibrary("AKImage");
        server = ContentServer.start();
        activity = Robolectric.buildActivity(OptionActivity.class).setup().get();
        // Advances the main looper three seconds of virtual time so that tasks posted during
        // activity setup have run before a test starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private NewsDialog showNews() throws InterruptedException {
        NewsDialog dialog = new NewsDialog(activity);
        // Polls at most 400 times: each pass sleeps 25 ms of real time for the background fetch,
        // then advances the looper 50 ms for posted UI work. That is about 10 s of real waiting
        // before the assertion below fails.
        for (int i = 0; i < 400 && activity.findViewById(R.id.main_button) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull(activity.findViewById(R.id.main_button));
        return dialog;
    }

    @Test
    public void fetchedNewsLinksToItsPageAndRotates() throws Exception {
        assertTrue(NewsDialog.shouldShow(activity));
        showNews();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("2026-12-01", prefs.getString("news_dialog_update_date", ""));
        assertTrue(prefs.getString("news_params", "").contains("news1.png"));
        // The first showing records image number 1, and the second showing below expects 2, so
        // each showing advances the stored number.
        assertEquals(1, prefs.getInt("news_image_number", 0));

        activity.findViewById(R.id.main_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://app.example/webview/faq/", next.getStringExtra("url"));
        // The click dismisses the dialog, so the next showNews waits for a new main button rather
        // than finding this one.
        assertNull(activity.findViewById(R.id.main_button));

        showNews();
        assertEquals(2, prefs.getInt("news_image_number", 0));
        activity.findViewById(R.id.main_button).performClick();
        // On the second image the main button neither dismisses the dialog nor starts an activity.
        assertNotNull(activity.findViewById(R.id.main_button));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void closingWithTheBoxTickedPutsItOff() throws Exception {
        showNews();
        activity.findViewById(R.id.check_box).performClick();
        activity.findViewById(R.id.close_button).performClick();
        assertNull(activity.findViewById(R.id.main_button));
        assertFalse(NewsDialog.shouldShow(activity));

        showNews();
        activity.findViewById(R.id.close_button).performClick();
        // The second close, with the box left unticked, turns shouldShow back to true, so the
        // put-off from the first close is cleared rather than kept.
        assertTrue(NewsDialog.shouldShow(activity));
    }
}
