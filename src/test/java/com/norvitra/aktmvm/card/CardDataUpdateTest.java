/*
 * Tests the card data download that CardListTopActivity starts when it opens, run against a
 * ContentServer that is restarted for each test. setUp registers free storage, opens and closes
 * the card database through CardTestData, and starts the server. openTop waits until loadingActive
 * drops. The tests check what the first download writes to the database and to storage and how the
 * list is then drawn, the no-connection alert from the update button, and the maintenance alert,
 * whose OK ends the load without keeping the database.
 */
package com.norvitra.aktmvm.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.Utils.StorageDirs;
import com.norvitra.aktmvm.database.CardDatabase;

import contentserver.ContentServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The card data update from the content server stand-in, started on opening the card list top. */
@RunWith(RobolectricTestRunner.class)
public class CardDataUpdateTest {
    private Context context;
    private ContentServer server;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // About 390 MB free, above the 150 MB the downloads need.
        ShadowStatFs.registerStats(StorageDirs.getStorageDir(context), 100000, 100000, 100000);
        // The database is opened and closed once before any activity is built, so nothing is held
        // open when the activity opens it.
        CardTestData.open(context).closeDatabase();
        server = ContentServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private CardListTopActivity openTop() {
        CardListTopActivity top = Robolectric.buildActivity(CardListTopActivity.class).setup().get();
        // Waits on the activity's loading flag rather than a fixed time, because the download runs
        // off the test thread.
        CardTestData.waitFor(() -> !top.loadingActive);
        return top;
    }

    @Test
    public void firstOpenDownloadsTheCardDataAndShowsIt() {
        CardListTopActivity top = openTop();

        CardDatabase db = CardTestData.open(context);
        // isUpdating is 0 again once the update is done; both tblStep and macard_step mark step 1
        // as contents done.
        assertEquals(0, db.getFirstRowAsMap("macard_master").get("isUpdating"));
        assertEquals("Card 1", db.getRowByColumnAsMap("tblCard", "cardID", "1").get("name"));
        assertEquals(1, db.getRowByColumnAsMap("tblStep", "stepID", "1").get("localIsContentsDone"));
        assertEquals(1, db.getRowByColumnAsMap("macard_step", "stepID", "1").get("localIsContentsDone"));
        db.closeDatabase();
        File storage = StorageDirs.getStorageDir(context);
        // Card images are stored under card_download by card ID, and series tab icons under
        // ma_card_download/series by series ID.
        assertTrue(new File(storage, "card_download/1/card1.png").isFile());
        assertTrue(new File(storage, "ma_card_download/series/1/card_series_tab_on.png").isFile());
        assertEquals(1, ((ViewGroup) top.findViewById(R.id.tab_layout)).getChildCount());
        // The one step, and an invisible placeholder beside it.
        assertEquals(2, ((ViewGroup) top.findViewById(R.id.card_layout)).getChildCount());
    }

    @Test
    public void theUpdateButtonWithoutAConnectionShowsTheNoConnectionAlert() throws Exception {
        CardTestData.seedLocalCopy(context);
        CardListTopActivity top = openTop();
        // The network is cleared only after the top has loaded, so only the update started by the
        // button sees no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);

        top.findViewById(R.id.card_update_button).performClick();
        CardTestData.waitFor(() -> CardTestData.alertMessage(top) != null);
        assertEquals(context.getString(R.string.alert_no_connexion), CardTestData.alertMessage(top));
        // Waits for both flags to drop, so the test does not end while the failed update is still
        // winding down.
        CardTestData.waitFor(() -> !top.loadingActive && !top.keepDatabase);
    }

    @Test
    public void maintenanceShowsItsAlertAndOkEndsTheLoad() throws Exception {
        // The flag is served by this test's own server only, so no test running beside it sees it.
        File overlay = new File(context.getCacheDir(), "server");
        File flag = new File(overlay, "4/maintenance_on");
        flag.getParentFile().mkdirs();
        flag.createNewFile();
        server.stop();
        // Restarted on the overlay directory so that it serves the maintenance_on file.
        server = ContentServer.start(overlay);
        // Built without openTop, because loadingActive stays true while the maintenance alert is
        // showing.
        CardListTopActivity top = Robolectric.buildActivity(CardListTopActivity.class).setup().get();
        String maintenance = context.getString(R.string.alert_in_maintenance);
        CardTestData.waitFor(() -> maintenance.equals(CardTestData.alertMessage(top)));
        assertTrue(top.loadingActive);

        // Button 0 is the alert's OK; tapping it ends the load, and keepDatabase stays false.
        CardTestData.tapAlertButton(top, 0);
        CardTestData.waitFor(() -> !top.loadingActive);
        assertFalse(top.keepDatabase);
    }
}
