/*
 * Screen that shows the web page named by the intent's "url" extra, inside the base layout.
 * onCreate hides the help button and removes the ad container. It then reads the URL to pick an
 * analytics screen name and a title, and splits off any fragment. Finally it prepares the progress
 * view, moves the web content above the curtain, configures the WebView and loads the page. Pause
 * and resume are forwarded to the WebView, and resume also restarts the background music.
 */
package com.norvitra.aktmvm.base;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.g.AnalyticsTracker;
import com.norvitra.aktmvm.resourceids.ResourceIds;

public class WebActivity extends BaseActivity {

    WebView webView;
    String url;
    String anchorId;
    boolean loaded = false;
    private ProgressBar progressBar;
    RelativeLayout progressLayout;

    public WebActivity() {
        // Passes the web screen key, which the base class uses to pick the layout and images.
        super(ResourceIds.WEB);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView view) {

        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        // Light touch is turned off only below API 18.
        if (Build.VERSION.SDK_INT < 18) {
            settings.setLightTouchEnabled(false);
        }
        settings.setDefaultTextEncodingName("utf-8");

        // A wide viewport and overview mode let pages built for a wider screen fit the view. The
        // initial scale is set to 5 percent.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        view.setInitialScale(5);
        view.setVerticalScrollbarOverlay(true);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // The top margin comes from a dimension resource, so the page starts below the base
        // layout's header.
        params.topMargin = (int) getResources().getDimension(R.dimen.webview_margin_top);
        view.setLayoutParams(params);

        // WebClient receives this activity and so handles the page events for this screen.
        view.setWebViewClient(new WebClient(this));
    }

    /**
     * The spinner is indeterminate and starts hidden.
     */
    private void initProgressView() {
        progressLayout = (RelativeLayout) findViewById(R.id.progress_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_circle);
        progressBar.setIndeterminate(true);
        progressLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * The extra must be present, because url is used here before onCreate's null check.
     */
    public void parseUrl() {
        url = getIntent().getStringExtra("url");
        // Only the first page is matched by prefix, so its subpages share a title. The other pages
        // must match exactly. A URL that matches none keeps the title set in onCreate.
        if (url.contains("http://app.example/webview/faq/")) {
            AnalyticsTracker.create(this).trackScreen("/よくある質問");
            setTitleImage(R.drawable.text_title_01_016);
        } else if (url.equals("http://app.example/webview/terms/")) {
            AnalyticsTracker.create(this).trackScreen("/プライバシーポリシー");
            setTitleImage(R.drawable.text_title_01_012);
        } else if (url.equals("http://app.example/webview/information/")) {
            AnalyticsTracker.create(this).trackScreen("/お知らせ");
            setTitleImage(R.drawable.text_title_01_017);
        } else if (url.equals("http://app.example/webview/act-on-sct/")) {
            AnalyticsTracker.create(this).trackScreen("/特定商取引法");
            setTitleImage(R.drawable.text_title_01_013);
        }

        // For "page#sec", url becomes "page" and anchorId ends up "sec". The page then loads
        // without the fragment.
        if (url.contains("#")) {
            String[] wrappers = url.split("#");
            url = wrappers[0];
            anchorId = "javascript:document.getElementsById('" + wrappers[1] + "').click();";
            anchorId = wrappers[1];
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These run after super.onCreate, because they need the views that the base layout
        // inflates.
        hideHelpButton();
        removeAdContainer();
        parseUrl();

        initProgressView();

        webView = (WebView) findViewById(R.id.webview);
        // False clears only the in-memory cache and keeps files on disk.
        webView.clearCache(false);
        // Moves the web content above the curtain so the page is not hidden behind it.
        bringCurtainOnTopOf(findViewById(R.id.web_content));
        configureWebView(webView);

        if (url != null) {
            webView.loadUrl(url);
            // A transparent background lets the base layout show through around the page.
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onPause() {
        // The WebView is paused before super.onPause.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumed after super.onResume has cleared the base transition state.
        webView.onResume();

        // BGMを再開します
        SoundManager.getInstance().resumeBgm();
    }
}
