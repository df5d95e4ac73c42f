/*
 * Drives OptionActivity's menu list under Robolectric: each test taps rows, answers the alert that
 * the activity draws in its own layout, and checks the next started intent, the alert text or what
 * LockNumberPrefs holds. Main-looper time is advanced 3 s after every step so delayed work
 * finishes before the checks. returnToMenu replays leaving the screen and coming back between
 * items, and open rebuilds the activity so it reads stored state again.
 */
package com.norvitra.aktmvm.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvitra.aktmvm.LockNumberPrefs;
import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.base.WebActivity;
import com.norvitra.aktmvm.store.StoreTopActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 6 to 9: the option menu's items.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionActivityTest {
    private ActivityController<OptionActivity> controller;
    private OptionActivity activity;

    @Before
    public void setUp() {
        open();
    }

    private void open() {
        // setup takes the activity through create, start and resume before it is used.
        controller = Robolectric.buildActivity(OptionActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Coming back from another app or screen. */
    private void returnToMenu() {
        controller.pause().stop().restart().start().resume();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Taps list row n + 1, which runs handleOption(n). */
    private void tapItem(int n) {
        ListView list = activity.findViewById(R.id.option_list);
        // The row is inflated straight from the adapter, so the tap does not depend on the
        // ListView having laid out its children.
        list.getAdapter().getView(n + 1, null, list).findViewById(R.id.item_body).performClick();
        idle();
    }

    private String alertText() {
        // Title and message are joined with "|" so a check can match the whole alert or only the
        // end of its message.
        return ((TextView) activity.findViewById(R.id.title)).getText() + "|"
                + ((TextView) activity.findViewById(R.id.message)).getText();
    }

    private void tapAlertButton(int i) {
        ((ViewGroup) activity.findViewById(R.id.buttonLayout)).getChildAt(i * 2).performClick();
    }

    private Intent nextStarted() {
        // Each call takes the oldest started intent not yet read, or null when there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void enterLock(String number) {
        // Item 7 opens the LockDialog; the number is typed into its field and submitted with the
        // decision button.
        tapItem(7);
        LockDialog dialog = (LockDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_passEditText)).setText(number);
        dialog.findViewById(R.id.DecisionButton).performClick();
    }

    @Test
    public void itemsOpenPagesScreensAndTheBrowser() {
        tapItem(1);
        tapAlertButton(0);
        assertEquals("http://app.example/blog/", nextStarted().getDataString());
        // After button 0 opens the browser, the alert's button layout is gone, so the alert has
        // closed.
        assertNull(activity.findViewById(R.id.buttonLayout));
        returnToMenu();

        tapItem(2);
        // Button 1 starts nothing; the item is then tapped again and button 0 opens the official
        // site.
        tapAlertButton(1);
        assertNull(nextStarted());
        tapItem(2);
        tapAlertButton(0);
        assertEquals(activity.getString(R.string.url_official_site), nextStarted().getDataString());
        returnToMenu();

        tapItem(3);
        Intent faq = nextStarted();
        assertEquals(WebActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals("http://app.example/webview/faq/", faq.getStringExtra("url"));
        // The FAQ is opened in WebActivity with the animation extra set and with the NO_ANIMATION
        // flag on the intent.
        assertTrue(faq.getBooleanExtra("animation", false));
        assertTrue((faq.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
    }

    @Test
    public void storeAndMarketItems() {
        tapItem(6);
        assertEquals(StoreTopActivity.class.getName(), nextStarted().getComponent().getClassName());
        returnToMenu();
        tapItem(9);
        assertEquals("market://details?id=" + activity.getPackageName(), nextStarted().getDataString());
    }

    @Test
    public void deviceIdShowsTheLockNumberOnceSet() {
        // The ID the alert is expected to show is the device ANDROID_ID as Robolectric reports it.
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        tapItem(5);
        assertTrue(alertText().endsWith("ID: " + id));
        tapAlertButton(0);
        // Once a lock number is stored, the reopened menu's ID alert adds a blank line and then
        // "KEY:" followed by the number.
        LockNumberPrefs.saveLockNumber(activity, "4321", "LOCKBUYYING_KEY");
        open();
        tapItem(5);
        assertTrue(alertText().endsWith("ID: " + id + "\n\nKEY:4321"));
    }

    @Test
    public void lockIsSetOnlyWithFourDigitsAndClearedOnlyWithTheSameNumber() {
        // Two digits are refused with confirm_not_four and nothing is stored; four digits are
        // stored and shown in brackets as the title; a different number leaves the lock in place,
        // and only the same number clears it.
        enterLock("12");
        assertTrue(alertText().endsWith(activity.getString(R.string.confirm_not_four)));
        tapAlertButton(0);
        assertNull(LockNumberPrefs.getLockNumber(activity, "LOCKBUYYING_KEY"));

        enterLock("1234");
        assertEquals("【1234】|" + activity.getString(R.string.pass_set_message), alertText());
        tapAlertButton(0);
        assertEquals("1234", LockNumberPrefs.getLockNumber(activity, "LOCKBUYYING_KEY"));

        enterLock("9999");
        assertTrue(alertText().endsWith(activity.getString(R.string.wrong_password)));
        tapAlertButton(0);
        enterLock("1234");
        assertTrue(alertText().endsWith(activity.getString(R.string.parent_unlock)));
        assertNull(LockNumberPrefs.getLockNumber(activity, "LOCKBUYYING_KEY"));
    }

    @Test
    public void shareOverlaySendsIntentsAndClosesOnOk() {
        tapItem(8);
        activity.findViewById(R.id.twitter).performClick();
        assertTrue(nextStarted().getDataString().startsWith("https://twitter.com/intent/tweet?"));
        // With checkActivities on, an intent that no installed app handles makes startActivity
        // fail, so the line button shows share_error_line_no_exists instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.line).performClick();
        assertTrue(alertText().endsWith(activity.getString(R.string.share_error_line_no_exists)));
        tapAlertButton(0);
        // OK closes the share overlay: its buttons leave the layout and isBusy is cleared.
        activity.findViewById(R.id.button).performClick();
        assertNull(activity.findViewById(R.id.twitter));
        assertTrue(!activity.isBusy);
    }
}
