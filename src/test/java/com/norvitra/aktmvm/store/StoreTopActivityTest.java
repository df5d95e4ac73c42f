/*
 * Drives StoreTopActivity in Robolectric against BillingHelper and ContentServer. Each test opens
 * the screen on a tab chosen by the "selection" extra, taps plates, buttons or arrows, advances
 * the main looper, and then checks alerts, ownership and the busy flag. setUp clears
 * BillingHelper's static maps, the static activeCount and the stored birthday before every test,
 * so state from one test never reaches the next. tearDown stops the server and the download
 * worker. The view helpers search a container depth first for its first button or text. awaitAlert
 * advances both the looper and real time, because downloads finish on a worker thread.
 */
package com.norvitra.aktmvm.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norvitra.aktmvm.LockNumberPrefs;
import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.Utils.StorageDirs;
import com.norvitra.aktmvm.base.BaseButton;
import com.norvitra.aktmvm.base.WebActivity;
import com.norvitra.aktmvm.download.DanceDownloader;
import com.norvitra.aktmvm.jniload.AKJNILoader;
import com.norvitra.aktmvm.store.purchase.billing.BillingHelper;

import java.io.File;
import java.time.Duration;

import contentserver.ContentServer;
import jp.co.melvolio.TermsUtils;
import jp.co.melvolio.TosPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

/**
 * J1-J7: the store screen with the billing stand-in (unpaid unless a test sets otherwise), the
 * AKImage stand-in and the content server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTopActivityTest {
    private Context context;
    private ContentServer server;

    @Before
    public void setUp() {
        // Loaded first, so that native calls made by the screen or by AKJNILoader during a test
        // find the library.
        System.loadLibrary("AKImage");
        context = RuntimeEnvironment.getApplication();
        BillingHelper.reset();
        // activeCount is static, so without this reset it would keep the count left by activities
        // from earlier tests.
        StoreTopActivity.activeCount = 0;
        // An adult passes the age gate at once.
        TosPreferences.saveBirthday(context, "1990/01/01", 19900101L);
        // Robolectric's MediaPlayer needs media info for each data source it is given. This gives
        // every source a 1000 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // 1 GB free, so the song packs fit.
        ShadowStatFs.registerStats(StorageDirs.getStorageDir(context), 262144, 262144, 262144);
    }

    @After
    public void tearDown() {
        // Reset again here, so the owned, price and queued-purchase maps never carry over to
        // another test class.
        BillingHelper.reset();
        if (server != null) {
            server.stop();
        }
        // The downloader is fetched per context through getInstance, so its worker is stopped
        // here; otherwise it could still be running when the next test starts.
        DanceDownloader.getInstance(context).stop();
    }

    /**
     * The product id the screen uses for an item, taken from the native loader. BillingHelper's
     * price and ownership maps are keyed by this string.
     */
    private static String sku(StoreItem item) {
        return new String(AKJNILoader.getStoreItem(item.getId()));
    }

    /**
     * Runs every main-looper task due within the given time and moves the looper clock forward.
     * Posted billing answers and delayed UI steps therefore run without a real wait.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * setup() takes the activity through create, start, resume and visible. The extra idle second
     * lets the carousel load and the entry overlay clear before a test inspects the screen.
     */
    private StoreTopActivity open(int selection) {
        Intent intent = new Intent(context, StoreTopActivity.class).putExtra("selection", selection);
        StoreTopActivity store = Robolectric.buildActivity(StoreTopActivity.class, intent).setup().get();
        idle(1000);
        return store;
    }

    /**
     * Depth first, in child order: returns the view itself if it is a BaseButton, else the first
     * match among its children, else null. The tap helpers therefore press the first button in a
     * container.
     */
    private static BaseButton buttonIn(View view) {
        if (view instanceof BaseButton) {
            return (BaseButton) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                BaseButton found = buttonIn(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Same search as buttonIn, for the first TextView. setPrice relies on that first text being
     * the price label of the tab's set.
     */
    private static TextView textIn(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = textIn(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String setPrice(StoreTopActivity store) {
        return textIn(store.findViewById(R.id.top_items)).getText().toString();
    }

    private static void tapTopButton(StoreTopActivity store) {
        buttonIn(store.findViewById(R.id.top_items)).performClick();
    }

    /** Waits, also for the download worker, until an alert is showing; returns its message. */
    private static String awaitAlert() throws InterruptedException {
        // Up to 200 rounds of 100 ms looper time plus a 20 ms real sleep, about 20 s of looper
        // time and 4 s of wall time, before giving up with null. The sleep lets the download
        // thread progress, and the idle runs the main-thread steps it posts.
        for (int i = 0; i < 200; i++) {
            idle(100);
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            // isShowing is checked because getLatestAlertDialog still returns an alert after it is
            // dismissed, as happens after the dismiss calls in the tests below.
            if (alert != null && alert.isShowing()) {
                return shadowOf(alert).getMessage().toString();
            }
            Thread.sleep(20);
        }
        return null;
    }

    private String text(int id) {
        return context.getString(id);
    }

    @Test
    public void browsingLeavesTheOverlayAndTheArrowsTurnTheTabs() {
        StoreTopActivity store = open(0);
        // The carousel reported its items loaded, so the entry overlay is gone.
        assertFalse(store.deferred);
        assertEquals(0, store.selectedTab);
        assertEquals("¥1,000", setPrice(store));
        // Tab 0 starts with four rows in the extensible list.
        assertEquals(4, ((ViewGroup) store.findViewById(R.id.extensible_items)).getChildCount());

        // The left arrow raises the tab index by one, 0 to 1 here. The 1.5 s idle gives the switch
        // time to finish before the index is read.
        store.findViewById(R.id.arrow_left).performClick();
        idle(1500);
        assertEquals(1, store.selectedTab);
        assertEquals(0, ((ViewGroup) store.findViewById(R.id.extensible_items)).getChildCount());

        store.findViewById(R.id.arrow_left).performClick();
        idle(1500);
        assertEquals(2, store.selectedTab);

        // Once both priced tabs are built, a billing answer replaces the price labels.
        BillingHelper.setPrice(sku(StoreItem.purchaseItem3set2), "USD 9.80");
        BillingHelper.setPrice(sku(StoreItem.goodMorningMyDream), "USD 2.50");
        // Starting setup again makes the session ask BillingHelper anew. Its answers are posted to
        // the main looper, so idle(100) runs them before the labels are read.
        store.purchaseSession.startSetup();
        idle(100);
        assertEquals("USD 9.80", setPrice(store));
        ViewGroup items = (ViewGroup) store.findViewById(R.id.extensible_items);
        // Row 3 of the list on tab 2 shows the price that BillingHelper now gives for
        // goodMorningMyDream.
        assertEquals("USD 2.50", textIn(items.getChildAt(3)).getText().toString());
    }

    @Test
    public void tappingTheFrontPlateBuysItsSetAndEndsUnpaidByDefault() throws Exception {
        StoreTopActivity store = open(0);
        int[] at = new int[2];
        // The centre of stageView in window coordinates, where the front plate is hit. A down and
        // an up 50 ms apart at that point make a tap.
        store.stageView.getLocationInWindow(at);
        float x = at[0] + store.stageView.getWidth() / 2f;
        float y = at[1] + store.stageView.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        store.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        store.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // With no queued response, BillingHelper ends the purchase as cancelled by the user, so
        // the cancel message shows and nothing becomes owned.
        assertEquals(text(R.string.store_alert_purchase_user_cancel), awaitAlert());
        assertFalse(StoreItem.idolKatsudou.isPurchased(store));
        assertFalse(store.busy);
    }

    @Test
    public void aPurchaseTheTestSetsDownloadsTheSetsThreeSongs() throws Exception {
        server = ContentServer.start();
        // Response 0 applies to the next purchase flow only. BillingHelper then records the sku as
        // owned, with the payload it was asked with.
        BillingHelper.setNextPurchaseResponse(0);
        StoreTopActivity store = open(0);
        tapTopButton(store);
        // Success is reported only after the songs are downloaded from the content server.
        // Afterwards the set's three songs are owned, and a song from another set is not.
        assertEquals(text(R.string.store_alert_download_success), awaitAlert());
        assertTrue(StoreItem.idolKatsudou.isPurchased(store));
        assertTrue(StoreItem.signalize.isPurchased(store));
        assertTrue(StoreItem.kiraPower.isPurchased(store));
        assertFalse(StoreItem.duDuWaDoIt.isPurchased(store));

        // Bought once, the set is owned: the next tap says so.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        store.busy = false;
        tapTopButton(store);
        assertEquals(text(R.string.store_alert_already_purchased), awaitAlert());
    }

    @Test
    public void theRightLockNumberGoesOnToThePurchase() throws Exception {
        // A stored lock number makes a purchase ask for it in a dialog before billing is reached.
        LockNumberPrefs.saveLockNumber(context, "1234", "LOCKBUYYING_KEY");
        StoreTopActivity store = open(2);
        tapTopButton(store);
        idle(500);
        // The lock dialog is the newest dialog after the tap. Entering the stored number and
        // pressing the decision button lets the flow reach billing, which cancels by default.
        Dialog lock = ShadowDialog.getLatestDialog();
        ((EditText) lock.findViewById(R.id.editText_passEditText)).setText("1234");
        lock.findViewById(R.id.DecisionButton).performClick();
        assertEquals(text(R.string.store_alert_purchase_user_cancel), awaitAlert());
        // The cancel message comes from an AlertDialog shown after the lock dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void aSingleSongAsksForTheLockNumberAndAWrongOneBuysNothing() {
        LockNumberPrefs.saveLockNumber(context, "1234", "LOCKBUYYING_KEY");
        StoreTopActivity store = open(2);
        // Row 1 of the list on tab 2 is a single song, and its first button starts that song's
        // purchase.
        buttonIn(((ViewGroup) store.findViewById(R.id.extensible_items)).getChildAt(1)).performClick();
        idle(500);
        Dialog lock = ShadowDialog.getLatestDialog();
        ((EditText) lock.findViewById(R.id.editText_passEditText)).setText("4321");
        lock.findViewById(R.id.DecisionButton).performClick();
        // 4321 does not match the stored 1234, so billing is never reached: no alert appears and
        // the screen is not left busy.
        idle(500);
        assertFalse(store.busy);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aBuyTappedWhileAQueryIsOutStillAsksForTheLockNumber() {
        LockNumberPrefs.saveLockNumber(context, "1234", "LOCKBUYYING_KEY");
        StoreTopActivity store = open(2);
        // Restore starts an inventory query whose answer is posted, so the buy tap arrives while
        // that answer is still pending. The lock dialog must appear anyway.
        store.findViewById(R.id.retrieve_purchase).performClick();
        tapTopButton(store);
        idle(500);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.editText_passEditText));
    }

    @Test
    public void aMinorWhoDeclinesBuysNothing() throws Exception {
        // Ten years back in the year digits of the date number makes the buyer a minor, so the age
        // gate shows its notice with the button to the terms.
        TosPreferences.saveBirthday(context, "x", TermsUtils.today() - 100000L);
        StoreTopActivity store = open(0);
        tapTopButton(store);
        idle(500);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(notice.findViewById(R.id.btnToTerms));
        // Declining the notice ends the purchase: no billing alert appears and the screen is not
        // busy.
        notice.findViewById(R.id.btnNegative).performClick();
        idle(500);
        assertFalse(store.busy);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aSingleSongEndsUnpaidByDefault() throws Exception {
        StoreTopActivity store = open(2);
        buttonIn(((ViewGroup) store.findViewById(R.id.extensible_items)).getChildAt(1)).performClick();
        // With no lock number and an adult birthday, billing is reached at once and ends
        // cancelled.
        assertEquals(text(R.string.store_alert_purchase_user_cancel), awaitAlert());
        assertFalse(StoreItem.duDuWaDoIt.isPurchased(store));
    }

    @Test
    public void theFreeSongDownloadsWithoutBilling() throws Exception {
        server = ContentServer.start();
        StoreTopActivity store = open(1);
        // Tab 1 has no list rows. Its top button downloads the free song without any billing call.
        assertEquals(0, ((ViewGroup) store.findViewById(R.id.extensible_items)).getChildCount());
        tapTopButton(store);
        assertEquals(text(R.string.store_alert_download_success), awaitAlert());
        assertTrue(StoreItem.kiraKiraDays.isPurchased(store));
        // The dance data for index 0 must exist on disk as a directory.
        assertTrue(new File(StoreItem.getDanceFilePath(store, 0)).isDirectory());
    }

    @Test
    public void restoreFindsNothingByDefaultAndIgnoresAForgedPayload() throws Exception {
        StoreTopActivity store = open(2);
        store.findViewById(R.id.retrieve_purchase).performClick();
        assertEquals(text(R.string.store_alert_no_own_item), awaitAlert());

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // The sku is owned, but with a payload the screen did not create. Restore must not count
        // it, so the same no-owned-item message shows again.
        BillingHelper.setOwned(sku(StoreItem.purchaseItem3set2), "forged");
        store.findViewById(R.id.retrieve_purchase).performClick();
        assertEquals(text(R.string.store_alert_no_own_item), awaitAlert());
    }

    @Test
    public void restoreDownloadsAnOwnedSet() throws Exception {
        server = ContentServer.start();
        String sku = sku(StoreItem.purchaseItem3set2);
        // createPayload gives the payload that the screen accepts for this sku, so restore treats
        // the set as bought and downloads it.
        BillingHelper.setOwned(sku, new String(AKJNILoader.createPayload(sku)));
        StoreTopActivity store = open(2);
        store.findViewById(R.id.retrieve_purchase).performClick();
        assertEquals(text(R.string.store_alert_download_success), awaitAlert());
        assertTrue(StoreItem.duDuWaDoIt.isPurchased(store));
        assertTrue(StoreItem.letsAikatsu.isPurchased(store));
        assertTrue(StoreItem.goodMorningMyDream.isPurchased(store));
        // Only the songs of the restored set become owned; a song from tab 0's set stays unbought.
        assertFalse(StoreItem.idolKatsudou.isPurchased(store));
    }

    @Test
    public void rulesOpenTheCommerceNotice() {
        StoreTopActivity store = open(2);
        store.findViewById(R.id.rules).performClick();
        idle(1000);
        // getNextStartedActivity returns the first intent the activity started that has not been
        // read yet, here the web page for the notice.
        Intent next = shadowOf(store).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://app.example/webview/act-on-sct/", next.getStringExtra("url"));
    }
}
