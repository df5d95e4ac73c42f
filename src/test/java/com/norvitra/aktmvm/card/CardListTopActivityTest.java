/*
 * Tests CardListTopActivity over a local copy seeded by CardTestData.seedLocalCopy. openTop waits
 * until loadingActive and keepDatabase have both dropped. The tests check the series tabs and the
 * step grid with its completion counts and new marks, that tapping a step clears its new mark in
 * macard_step and opens its card list, that a series without a tab icon still gets a tab, and that
 * the note web view hands its link to WebActivity.
 */
package com.norvitra.aktmvm.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.Utils.StorageDirs;
import com.norvitra.aktmvm.base.WebActivity;
import com.norvitra.aktmvm.database.CardDatabase;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardListTopActivityTest {

    private static CardListTopActivity openTop() {
        CardListTopActivity top = Robolectric.buildActivity(CardListTopActivity.class).setup().get();
        // Waits on both flags, so the database work started when the activity opens has finished
        // before any view is read.
        CardTestData.waitFor(() -> !top.loadingActive && !top.keepDatabase);
        return top;
    }

    @Test
    public void showsTheStepsOfTheSelectedSeriesAndSwitchesOnATabTap() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CardTestData.seedLocalCopy(context);
        CardListTopActivity top = openTop();

        ViewGroup tabs = top.findViewById(R.id.tab_layout);
        // The seeded copy has two series, so two tabs, and the first series shows two steps.
        assertEquals(2, tabs.getChildCount());
        ViewGroup grid = top.findViewById(R.id.card_layout);
        assertEquals(2, grid.getChildCount());
        View first = grid.getChildAt(0);
        // Owned over visible cards; the hidden card counts in neither.
        assertEquals("1/2", ((TextView) first.findViewById(R.id.completion_rate)).getText().toString());
        // The first step shows its new mark and the second does not.
        assertEquals(View.VISIBLE, first.findViewById(R.id.new_mark).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.new_mark).getVisibility());
        assertEquals(View.VISIBLE, top.findViewById(R.id.webview).getVisibility());

        tabs.getChildAt(1).performClick();
        // selectedTab is the 0-based index of the tapped tab.
        assertEquals(1, top.selectedTab);
        // One step, and an invisible placeholder beside it.
        assertEquals(2, grid.getChildCount());
        assertEquals(View.INVISIBLE, grid.getChildAt(1).getVisibility());
        // "0/0" because this series' step has no visible cards.
        assertEquals("0/0", ((TextView) grid.getChildAt(0).findViewById(R.id.completion_rate)).getText().toString());
    }

    @Test
    public void tappingAStepOpensItsCardsAndClearsItsNewMark() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CardTestData.seedLocalCopy(context);
        CardListTopActivity top = openTop();

        View first = ((ViewGroup) top.findViewById(R.id.card_layout)).getChildAt(0);
        first.findViewById(R.id.card_sample).performClick();
        // The new mark hides as soon as the step is tapped, before the step list starts.
        assertEquals(View.GONE, first.findViewById(R.id.new_mark).getVisibility());
        CardTestData.waitFor(() -> shadowOf(top).peekNextStartedActivity() != null);
        Intent step = shadowOf(top).getNextStartedActivity();
        assertEquals(CardListByStepActivity.class.getName(), step.getComponent().getClassName());
        // The step id travels in the "series_id" extra, which CardListByStepActivity reads.
        assertEquals("11", step.getStringExtra("series_id"));
        CardDatabase db = CardTestData.open(context);
        assertEquals(0, db.getRowByColumnAsMap("macard_step", "stepID", "11").get("localIsNew"));
        db.closeDatabase();
    }

    @Test
    public void aSeriesWhoseTabIconIsMissingStillGetsItsTab() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CardTestData.seedLocalCopy(context);
        // The delete must succeed; otherwise the icon would still exist and the test would not
        // cover a missing icon.
        assertTrue(new File(StorageDirs.getStorageDir(context), "ma_card_download/series/2/card_series_tab_on.png").delete());
        CardListTopActivity top = openTop();
        assertEquals(2, ((ViewGroup) top.findViewById(R.id.tab_layout)).getChildCount());
    }

    @Test
    public void theNoteLinkOpensTheFaq() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CardTestData.seedLocalCopy(context);
        CardListTopActivity top = openTop();

        WebView note = top.findViewById(R.id.webview);
        // The link is taken over, so the note page does not load the missing asset.
        assertTrue(shadowOf(note).getWebViewClient().shouldOverrideUrlLoading(note, "file:///android_asset/dummyLink"));
        CardTestData.waitFor(() -> shadowOf(top).peekNextStartedActivity() != null);
        Intent faq = shadowOf(top).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals("http://app.example/webview/faq/", faq.getStringExtra("url"));
    }
}
