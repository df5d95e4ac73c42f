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

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowMediaPlayer;

/** Seeds the card database and waits for work that crosses the scan worker thread. */
final class CardTestData {
    private CardTestData() {
    }

    static CardDatabase open(Context context) {
        // Every screen plays sounds; the shadow player needs to know the raw resources.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        CardDatabase db = new CardDatabase(context);
        db.open();
        return db;
    }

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

    static int own(Context context, String cardId) {
        CardDatabase db = new CardDatabase(context);
        db.open();
        int own = (Integer) db.getRowByColumnAsMap("tblCard", "cardID", cardId).get("own");
        db.closeDatabase();
        return own;
    }

    /** Runs the main looper until the condition holds; the worker thread runs on its own. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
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
        buttons.getChildAt(index * 2).performClick();
    }
}
