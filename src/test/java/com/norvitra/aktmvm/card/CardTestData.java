/*
 * Shared helpers for the card tests. open and card seed tblCard, while row and seedLocalCopy build
 * a fuller local copy with series, steps, their tab images and cards. own reads one card's own
 * value back through a fresh connection. waitFor, alertMessage and tapAlertButton let tests wait
 * for and work the screens while work on other threads goes on. Callers open a database with open,
 * add rows, and close it before starting the screens.
 */
package com.norvitra.aktmvm.card;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.database.CardDatabase;

import com.norvitra.aktmvm.Utils.StorageDirs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowMediaPlayer;

/** Seeds the card database and waits for work that crosses the scan worker thread. */
final class CardTestData {
    private CardTestData() {
    }

    /**
     * Each call makes a new connection, which the caller closes with closeDatabase once its rows
     * are in.
     */
    static CardDatabase open(Context context) {
        // Every screen plays sounds; the shadow player needs to know the raw resources (one minute).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        CardDatabase db = new CardDatabase(context);
        db.open();
        return db;
    }

    /**
     * own is stored as an Integer while the other columns are strings. orderID copies the id, and
     * the text columns are derived from it, so card "101" gets "Card 101", "No.101" and "101.png".
     * The returned map is the row as inserted.
     */
    static HashMap card(CardDatabase db, String id, String step, int own, String hidden, String qr) {
        HashMap row = new HashMap();
        row.put("cardID", id);
        row.put("stepID", step);
        row.put("own", own);
        row.put("hiddenFlag", hidden);
        row.put("qrCode", qr);
        row.put("orderID", id);
        row.put("name", "Card " + id);
        row.put("number", "No." + id);
        row.put("imgName", id + ".png");
        db.insertRow("tblCard", row);
        return row;
    }

    /**
     * keysAndValues alternates column and value, so its length must be even; an odd length throws
     * ArrayIndexOutOfBoundsException at i + 1.
     */
    private static void row(CardDatabase db, String table, Object... keysAndValues) {
        HashMap values = new HashMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        db.insertRow(table, values);
    }

    /** A finished local copy: two series, the first with two steps, the second with one. */
    static void seedLocalCopy(Context context) throws Exception {
        CardDatabase db = open(context);
        db.updateMaster(1, "1", 2);
        // The path is relative to the working directory, so it resolves only when tests run from
        // the module root; the same bytes serve as both tab images.
        byte[] icon = Files.readAllBytes(Paths.get("src/main/res/drawable/card_arrow_left.png"));
        for (String series : new String[] {"1", "2"}) {
            row(db, "macard_series", "seriesID", series, "orderID", series, "name", "Series " + series);
            // Each series gets its tab images under ma_card_download/series/<seriesID> in the
            // storage dir, and mkdirs creates any missing parents.
            File dir = new File(StorageDirs.getStorageDir(context), "ma_card_download/series/" + series);
            dir.mkdirs();
            Files.write(new File(dir, "card_series_tab_on.png").toPath(), icon);
            Files.write(new File(dir, "card_series_tab_off.png").toPath(), icon);
        }
        // Each entry is stepID, seriesID, localIsNew: step 11 is marked new, and 12 and 21 are
        // not. Every step also gets a visible tblStep row.
        String[][] steps = {{"11", "1", "1"}, {"12", "1", "0"}, {"21", "2", "0"}};
        for (String[] step : steps) {
            row(db, "macard_step", "stepID", step[0], "seriesID", step[1], "orderID", step[0],
                    "localIsNew", Integer.valueOf(step[2]));
            row(db, "tblStep", "stepID", step[0], "hiddenFlag", "0", "prodImage", "p.png");
        }
        // All three cards sit on step 11: 1101 is owned, 1102 is not, and 1103 is owned but
        // hidden. Their qrCode is empty.
        card(db, "1101", "11", 1, "0", "");
        card(db, "1102", "11", 0, "0", "");
        card(db, "1103", "11", 1, "1", "");
        db.closeDatabase();
    }

    /**
     * Opens its own connection so it sees what the screen under test wrote; the cast expects own
     * to come back as an Integer.
     */
    static int own(Context context, String cardId) {
        CardDatabase db = new CardDatabase(context);
        db.open();
        int own = (Integer) db.getRowByColumnAsMap("tblCard", "cardID", cardId).get("own");
        db.closeDatabase();
        return own;
    }

    /** Runs the main looper until the condition holds; the worker thread runs on its own. */
    static void waitFor(BooleanSupplier condition) {
        // Runs up to 500 rounds. Each advances the main looper by 20 ms of virtual time, then
        // sleeps 10 ms of real time for the worker thread. That is about 10 s of looper time and 5
        // s of sleep before fail.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError, so the test fails without callers having
                // to declare a checked exception.
                throw new AssertionError(e);
            }
        }
        fail("condition not met");
    }

    /** The message of the alert shown over the screen, or null. */
    static String alertMessage(android.app.Activity activity) {
        View message = activity.findViewById(R.id.message);
        return message == null ? null : ((TextView) message).getText().toString();
    }

    /** Taps button number index (0 is the first) of the shown alert. */
    static void tapAlertButton(android.app.Activity activity, int index) {
        ViewGroup buttons = activity.findViewById(R.id.buttonLayout);
        // Buttons sit at even child positions of buttonLayout, so index 1 is child 2. An index
        // past the last button gives a null child and a NullPointerException.
        buttons.getChildAt(index * 2).performClick();
    }
}
