/*
 * Opens the partner link screen and checks that each tab loads its own URL and swaps the tab art.
 * It then calls the page's WebViewClient directly. A known link stays inside the screen without a
 * dialog. An outside link is refused and opens a dialog, and that dialog's first button starts a
 * browser view intent carrying the same URL.
 */
package com.norvitra.aktmvm.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.norvitra.aktmvm.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The partner link tabs, and links that leave for the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkActivityTest {

    @Test
    public void tabsSwapPageAndArtAndOtherLinksAskFirst() {
        LinkActivity activity = Robolectric.buildActivity(LinkActivity.class).setup().get();
        // Three seconds of main-looper time let the first page load before its URL is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        WebView web = activity.findViewById(R.id.webview);
        assertEquals(activity.getString(R.string.url_link_aikatsu), shadowOf(web).getLastLoadedUrl());

        activity.findViewById(R.id.bng).performClick();
        assertEquals(activity.getString(R.string.url_link_bng), shadowOf(web).getLastLoadedUrl());
        // getCreatedFromResId tells which drawable the top tab image was built from, proving the
        // art swapped with the tab.
        assertEquals(R.drawable.ban_nam_on_tab, shadowOf(((ImageView) activity.findViewById(R.id.tab_top))
                .getDrawable()).getCreatedFromResId());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // false means the WebView loads this link itself. No dialog button layout exists yet.
        assertFalse(client.shouldOverrideUrlLoading(web, activity.getString(R.string.url_link_ma)));
        assertNull(activity.findViewById(R.id.buttonLayout));
        // An outside link is not loaded in the link screen; the dialog offers the browser.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://partner.example/news"));
        ((ViewGroup) activity.findViewById(R.id.buttonLayout)).getChildAt(0).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://partner.example/news", browser.getDataString());
    }
}
