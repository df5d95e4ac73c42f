/*
 * Tests CardDetailsActivity for card 41. Each test writes the card with CardTestData.card,
 * overwrites the fields it cares about, and builds the activity with card_id "41". The tests check
 * the shown name, number, rarity, type icon and star row, the attribute table that the details and
 * close buttons toggle, the case with no extra values, and that the help button starts the reader
 * explanation.
 */
package com.norvitra.aktmvm.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.database.CardDatabase;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardDetailsActivityTest {

    /**
     * Takes a raw HashMap because that is what CardTestData.card returns. The given values are
     * merged over the defaults so only the listed fields change, and the row is written back with
     * updateRow before the activity reads it.
     */
    private static CardDetailsActivity open(Context context, HashMap values) {
        CardDatabase db = CardTestData.open(context);
        // Card 41 goes in step "3" with own flag 1, an empty code, and "0" as the fourth argument,
        // the value the list tests use for cards that are shown.
        HashMap card = CardTestData.card(db, "41", "3", 1, "0", "");
        card.putAll(values);
        db.updateRow("tblCard", "cardID", "41", card);
        db.closeDatabase();
        Intent intent = new Intent(context, CardDetailsActivity.class).putExtra("card_id", "41");
        return Robolectric.buildActivity(CardDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheCardAndItsAttributeTable() {
        Context context = RuntimeEnvironment.getApplication();
        HashMap values = new HashMap();
        values.put("type", "キュート");
        values.put("rarity", "PR");
        values.put("luckyStar", "2");
        values.put("dressAppeal", "Sparkle");
        CardDetailsActivity details = open(context, values);

        assertEquals("Card 41", ((TextView) details.findViewById(R.id.info_text)).getText().toString());
        assertEquals("No.41", ((TextView) details.findViewById(R.id.card_number)).getText().toString());
        assertEquals("PR", ((TextView) details.findViewById(R.id.rarity)).getText().toString());
        // The type value set above is expected to show type_cute_icon.
        assertEquals(R.drawable.type_cute_icon,
                shadowOf(((ImageView) details.findViewById(R.id.type)).getDrawable()).getCreatedFromResId());
        LinearLayout stars = details.findViewById(R.id.stars);
        // With luckyStar "2" the row holds three star views; the second is pink_star and the third
        // white_star.
        assertEquals(3, stars.getChildCount());
        assertEquals(R.drawable.pink_star,
                shadowOf(((ImageView) stars.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.white_star,
                shadowOf(((ImageView) stars.getChildAt(2)).getDrawable()).getCreatedFromResId());

        View table = details.findViewById(R.id.table);
        // The table starts GONE, and only the details button shows it.
        assertEquals(View.GONE, table.getVisibility());
        details.findViewById(R.id.details_button).performClick();
        assertEquals(View.VISIBLE, table.getVisibility());
        details.findViewById(R.id.close_button).performClick();
        assertEquals(View.GONE, table.getVisibility());
    }

    @Test
    public void withoutALuckyStarValueNoStarsAreShown() {
        CardDetailsActivity details = open(RuntimeEnvironment.getApplication(), new HashMap());
        assertEquals(0, ((LinearLayout) details.findViewById(R.id.stars)).getChildCount());
        // With no values added, neither a star row nor a type icon is filled in.
        assertNull(((ImageView) details.findViewById(R.id.type)).getDrawable());
    }

    @Test
    public void scanButtonOpensTheReaderExplanation() {
        CardDetailsActivity details = open(RuntimeEnvironment.getApplication(), new HashMap());
        details.getHelpButton().performClick();
        // Waits on the started-activity queue instead of checking at once, so a start that the
        // help button posts for later is still caught.
        CardTestData.waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent next = shadowOf(details).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CardReaderExplanationActivity.class.getName(), next.getComponent().getClassName());
    }
}
