/*
 * Tests WebActivity, which is opened with a "url" extra. The first load drops the fragment, the
 * title image matches the page, and the fragment URL is loaded after the first page finishes.
 * Links the client intercepts are held behind a dialog whose buttons sit in buttonLayout. The
 * tests call the WebViewClient callbacks directly to step the page through its load.
 */
package com.norvitra.aktmvm.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.RuntimeEnvironment;

/**
 * An in-app page, its anchor reload, and links that leave for the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * Builds the activity with the url extra, then advances the looper so tasks posted during
     * onCreate have run before the test reads any views.
     */
    private static WebActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    @Test
    public void loadsThePageThenItsAnchorAndTitlesIt() {
        WebActivity activity = open("http://app.example/webview/faq/#sec05");
        WebView web = activity.findViewById(R.id.webview);
        // The "#sec05" fragment is stripped for the first load, and the full URL is loaded only
        // after that page finishes.
        assertEquals("http://app.example/webview/faq/", shadowOf(web).getLastLoadedUrl());
        // For the FAQ page, the title image is the text_title_01_016 drawable.
        assertEquals(R.drawable.text_title_01_016, shadowOf(((ImageView) activity
                .findViewById(R.id.baseTitleImageView)).getDrawable()).getCreatedFromResId());

        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "http://app.example/webview/faq/", null);
        // onPageStarted makes progress_view visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_view).getVisibility());
        client.onPageFinished(web, "http://app.example/webview/faq/");
        // The fragment load does not happen at once; advancing the looper 300 ms lets it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("http://app.example/webview/faq/#sec05", shadowOf(web).getLastLoadedUrl());
        client.onPageFinished(web, "http://app.example/webview/faq/#sec05");
        // Only the second onPageFinished, for the fragment URL, is followed by a check; it leaves
        // progress_view INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_view).getVisibility());
    }

    @Test
    public void tappedLinkOpensTheBrowserOnlyOnYes() {
        WebActivity activity = open("http://app.example/webview/terms/");
        WebView web = activity.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The web view does not load the link itself; only the dialog's Yes opens it.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://other.example/page"));
        ((ViewGroup) activity.findViewById(R.id.buttonLayout)).getChildAt(2).performClick();
        // Child 2 of buttonLayout declines the dialog, and nothing is started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        client.shouldOverrideUrlLoading(web, "http://other.example/page");
        ((ViewGroup) activity.findViewById(R.id.buttonLayout)).getChildAt(0).performClick();
        // Child 0 accepts, which starts an ACTION_VIEW intent carrying the held URL as its data.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://other.example/page", browser.getDataString());
        // The dialog's layout is removed from the hierarchy once a button has been tapped.
        assertTrue(activity.findViewById(R.id.buttonLayout) == null);
    }
}
