/*
 * Shows three tabs, each loading a fixed URL from string resources into one WebView under a
 * progress overlay. onCreate wires the WebView, sizes the tab strip to the display width, then
 * attaches a listener to each tab button. LinkWebViewClient and TabClickListener read and write
 * the package-private fields directly, so these fields are shared state with those classes.
 */
package com.norvitra.aktmvm.link;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.g.AnalyticsTracker;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.base.BaseButton;
import com.norvitra.aktmvm.resourceids.ResourceIds;

/**
 * リンク画面 起動クラス
 */
public class LinkActivity extends BaseActivity {
    WebView webView;
    RelativeLayout progressView;
    private ProgressBar progressCircle;

    /**
     * Index into tabUrls of the tab whose page is shown; TabClickListener updates it and
     * layoutTabs reads it.
     */
    int selectedTab = 0;
    /**
     * Set by LinkWebViewClient on a load error and cleared when the next page starts.
     */
    boolean loadFailed = false;
    /**
     * Order matches the tab buttons in launchIntent and layoutTabs, so index i means the same tab
     * in all three arrays.
     */
    final int[] tabUrls = {R.string.url_link_aikatsu, R.string.url_link_bng, R.string.url_link_ma};


    public LinkActivity() {
        // Slot 31 maps to R.layout.activity_link in ResourceIds' layout table.
        super(ResourceIds.slot31);
    }

    private void configureWebView(WebView webView) {
        final WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webView.setInitialScale(5);
        webView.setVerticalScrollbarOverlay(true);
        // false clears only the in-memory cache and keeps disk files.
        webView.clearCache(false);

        //loadUrl at first
        webView.loadUrl(this.getResources().getString(tabUrls[0]));
        webView.setBackgroundColor(0x00000000);

        webView.setWebViewClient(new LinkWebViewClient(this));
        // Assigns progressView, which the client's page callbacks show and hide, and hides it for
        // now.
        removeTransitionView();


    }


    private void removeTransitionView() {
        progressView = (RelativeLayout) findViewById(R.id.progress_view);
        progressCircle = (ProgressBar) findViewById(R.id.progress_circle);
        progressCircle.setIndeterminate(true);
        progressView.setVisibility(View.INVISIBLE);
    }

    private void launchIntent() {
        final int[] buttons = {R.id.aikatsu, R.id.bng, R.id.media_active};
        final int[] topImageIds = {
                R.drawable.aikatsu_on_tab,
                R.drawable.ban_nam_on_tab,
                R.drawable.ma_on_tab
        };
        final int[] bottomImageIds = {
                R.drawable.aikatsu_on_bottom,
                R.drawable.ban_nam_on_bottom,
                R.drawable.ma_on_bottom
        };


        // Each listener gets its own tab index but shares the two image arrays, which it indexes
        // by that tab.
        for (int i = 0; i < buttons.length; i++) {
            BaseButton b = (BaseButton) findViewById(buttons[i]);
            b.setOnClickListener(new TabClickListener(this, i, topImageIds, bottomImageIds));
        }
    }


    private void layoutTabs(int selectedTab) {
        final float[] width = {372f, 368f, 368f};
        final float[] heightSelected = {245f, 227f, 227f};
        final float[] heightUnselected = {227f, 208f, 208f};

        float[] height = new float[3];
        for (int i = 0; i < 3; i++) {
            if (this.selectedTab == i) height[i] = heightSelected[i];
            else height[i] = heightUnselected[i];
        }

        final float[] leftMargin = {231f, 604f, 971.5f};

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // Sizes below are in units of a 1536-wide design; on a 1080-px-wide display the factor is
        // 0.703125.
        float factor = size.x / 1536f;


        View tabView = findViewById(R.id.tab_view);
        RelativeLayout.LayoutParams lp0 = (RelativeLayout.LayoutParams) tabView.getLayoutParams();
        lp0.width = (int) (size.x);
        // With factor 0.703125 this is (int)(498 × 0.703125) + 2 = 350 + 2 = 352 px, and the
        // bottom margin is -(int)(211 × 0.703125) - 2 = -150 px.
        lp0.height = (int) ((268f + 230f) * factor) + 2; // padding
        lp0.bottomMargin = -(int) ((230f - 19f) * factor) - 2;
        tabView.setLayoutParams(lp0);

        final int[] ids = {R.id.aikatsu, R.id.bng, R.id.media_active};
        for (int i = 0; i < 3; i++) {
            // Each button is sized for its larger, selected height; at factor 0.703125 tab 0 is
            // 261 × 172 px at left margin 162.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (width[i] * factor), (int) (heightSelected[i] * factor)); // 大きい方を用意しとく
            lp.leftMargin = (int) (leftMargin[i] * factor);
            lp.addRule(RelativeLayout.ABOVE, R.id.tab_bottom);
            findViewById(ids[i]).setLayoutParams(lp);
        }

        View top = findViewById(R.id.tab_top);
        ViewGroup.LayoutParams topLp = top.getLayoutParams();
        topLp.height = (int) (268f * factor + 1f);
        top.setLayoutParams(topLp);

        View bottom = findViewById(R.id.tab_bottom);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams((int) size.x, (int) (230 * factor) + 1);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottom.setLayoutParams(lp2);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String LABEL = "/リンク";
        AnalyticsTracker analyticsTracker = AnalyticsTracker.create(this);
        analyticsTracker.trackScreen(LABEL);

        this.hideHelpButton();
        this.removeAdContainer();
        // The WebView must be found before configureWebView, which also starts loading the first
        // tab's URL.
        webView = (WebView) findViewById(R.id.webview);
        configureWebView(webView);

        layoutTabs(selectedTab);
        launchIntent();
    }

    @Override
    public void onResume() {
        super.onResume();
        final SoundManager soundManager = SoundManager.getInstance();
        soundManager.resumeBgm();

    }

}
