/*
 * Tests CardListByStepActivity, opened with a step id in the "series_id" extra, over cards that
 * each test writes with CardTestData.card. The activity fills cardItems with the visible cards of
 * the current page and shows them in a ListView whose adapter returns a header, rows of three
 * thumbnails, and a footer. The tests cover paging with the arrows and with the header's next, end
 * and seek bar controls, and long-press ownership switching behind a confirm alert.
 */
package com.norvitra.aktmvm.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.database.CardDatabase;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardListByStepActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private CardListByStepActivity open(String stepId) {
        Intent intent = new Intent(context, CardListByStepActivity.class).putExtra("series_id", stepId);
        return Robolectric.buildActivity(CardListByStepActivity.class, intent).setup().get();
    }

    /**
     * Calls the adapter's getView with no recycled view, so each call builds a fresh row. Row 0 is
     * the header, so card rows start at 1.
     */
    private static ImageView thumbnail(CardListByStepActivity list, int row, int column) {
        ListView view = list.findViewById(R.id.card_layout);
        LinearLayout cells = (LinearLayout) view.getAdapter().getView(row, null, view);
        return (ImageView) cells.getChildAt(column);
    }

    @Test
    public void showsTheVisibleCardsOfTheStepThreeARowAndOpensOneOnTap() {
        CardDatabase db = CardTestData.open(context);
        for (int id = 11; id <= 14; id++) {
            // Cards 11 to 14 go in step 7 and only card 12 is owned; card 15 is hidden and card 16
            // is in step 8, so neither is listed.
            CardTestData.card(db, String.valueOf(id), "7", id == 12 ? 1 : 0, "0", "");
        }
        CardTestData.card(db, "15", "7", 0, "1", "");
        CardTestData.card(db, "16", "8", 0, "0", "");
        db.closeDatabase();

        CardListByStepActivity list = open("7");
        assertEquals(4, list.cardItems.size());
        assertEquals("11", ((HashMap) list.cardItems.get(0)).get("card_id"));
        assertEquals(true, ((HashMap) list.cardItems.get(1)).get("card_own"));
        // A header, two rows of thumbnails and a footer.
        assertEquals(4, ((ListView) list.findViewById(R.id.card_layout)).getAdapter().getCount());
        // Row 2 holds only card 14, so its second cell has a drawable with no bitmap.
        assertNull(((BitmapDrawable) thumbnail(list, 2, 1).getDrawable()).getBitmap());

        // Row 2, column 0 is card 14, so the details intent carries card_id "14".
        thumbnail(list, 2, 0).performClick();
        CardTestData.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(CardDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("14", details.getStringExtra("card_id"));
    }

    @Test
    public void moreThanEightyCardsArePagedByThirtyWithTheNextArrowUpToTheLastPage() {
        CardDatabase db = CardTestData.open(context);
        // 91 cards with ids 100 to 190, all in step 9.
        for (int id = 100; id < 191; id++) {
            CardTestData.card(db, String.valueOf(id), "9", 0, "0", "");
        }
        db.closeDatabase();

        CardListByStepActivity list = open("9");
        // Pages of 30 over 91 cards start at offsets 0, 30, 60 and 90, and the last page holds
        // card 190 alone.
        assertEquals(30, list.cardItems.size());
        // On the first page arrow_right is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.arrow_right).getVisibility());

        // arrow_left moves forward a page: the offset goes from 0 to 30, and the first item
        // becomes card 130.
        list.findViewById(R.id.arrow_left).performClick();
        assertEquals(30, list.pageOffset);
        assertEquals("130", ((HashMap) list.cardItems.get(0)).get("card_id"));
        // The page lock holds further taps until the list is rebuilt.
        list.findViewById(R.id.arrow_left).performClick();
        assertEquals(30, list.pageOffset);

        ListView view = list.findViewById(R.id.card_layout);
        // Adapter row 0 is the header holding the pager's next, end and seek_bar controls.
        View pager = view.getAdapter().getView(0, null, view);
        pager.findViewById(R.id.next).performClick();
        assertEquals(60, list.pageOffset);
        // Page 3 of 4: card 190 is still ahead.
        assertEquals(View.VISIBLE, list.findViewById(R.id.arrow_left).getVisibility());
        view.getAdapter().getView(0, null, view).findViewById(R.id.end).performClick();
        // end jumps to offset 90, the last page, with one card, and hides arrow_left.
        assertEquals(90, list.pageOffset);
        assertEquals(1, list.cardItems.size());
        assertEquals(View.GONE, list.findViewById(R.id.arrow_left).getVisibility());

        // The seek bar back to page 3 shows the arrow again.
        SeekBar seekBar = view.getAdapter().getView(0, null, view).findViewById(R.id.seek_bar);
        // Progress is a 0-based page index, so 2 times 30 gives offset 60. It takes effect only on
        // onStopTrackingTouch, which the test fires itself.
        seekBar.setProgress(2);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(60, list.pageOffset);
        assertEquals(View.VISIBLE, list.findViewById(R.id.arrow_left).getVisibility());
    }

    @Test
    public void longPressSwitchesAnOwnedCardOffAfterYes() {
        CardDatabase db = CardTestData.open(context);
        CardTestData.card(db, "21", "4", 1, "0", "QRCODE000021");
        db.closeDatabase();
        CardListByStepActivity list = open("4");

        // Row 1, column 0 is card 21, the only card in step 4.
        thumbnail(list, 1, 0).performLongClick();
        assertEquals(context.getString(R.string.alert_card_switch_to_not_own, "Card 21"),
                CardTestData.alertMessage(list));
        // Button 0 confirms the alert; the own flag in the database and the cached cardItems entry
        // both switch off.
        CardTestData.tapAlertButton(list, 0);
        assertEquals(0, CardTestData.own(context, "21"));
        assertEquals(false, ((HashMap) list.cardItems.get(0)).get("card_own"));
    }

    @Test
    public void unownedCardCanBeSwitchedOnOnlyWhenItsCodeIsShared() {
        CardDatabase db = CardTestData.open(context);
        // Cards 31 and 32 share one code, and card 33 has a code of its own.
        CardTestData.card(db, "31", "6", 0, "0", "SHARED000031");
        CardTestData.card(db, "32", "6", 0, "0", "SHARED000031");
        CardTestData.card(db, "33", "6", 0, "0", "SINGLE000033");
        db.closeDatabase();
        CardListByStepActivity list = open("6");

        thumbnail(list, 1, 2).performLongClick();
        // Card 33 sits at row 1, column 2; its code is not shared, so a long press raises no
        // alert.
        assertNull(CardTestData.alertMessage(list));

        thumbnail(list, 1, 0).performLongClick();
        CardTestData.tapAlertButton(list, 0);
        assertEquals(1, CardTestData.own(context, "31"));
        assertTrue((Boolean) ((HashMap) list.cardItems.get(0)).get("card_own"));
        // Only the tapped card is switched on; card 32 has the same code but stays unowned.
        assertFalse((Boolean) ((HashMap) list.cardItems.get(1)).get("card_own"));
    }
}
