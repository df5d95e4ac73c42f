package com.norvitra.aktmvm.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvitra.aktmvm.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.Timer;

/**
 * One shared banner whose container is moved between dialog views; a timer reloads the ad every 30
 * s while the container is attached.
 */
public class AdBanner {

    private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    private static final int AD_MANUAL_REFRESH_INTERVAL = 30000;
    private static final int DESIGN_WIDTH = 320; // banner width in dp
    private static final int DESIGN_HEIGHT = 50; // banner height in dp
    private static final String[] excludedActivities = {"ModelLessonCameraActivity", "PerfectPitchGameActivity", "WebActivity", "LinkActivity"};

    private static Timer refreshTimer;
    static Handler uiHandler;

    PublisherAdView adView;
    FrameLayout adContainer;

    /**
     * Views are built lazily; a null context leaves them null, so the next call with a context
     * retries.
     */
    public static AdBanner getInstance(Context context) {
        AdBanner instance = AdBannerHolder.instance;
        if (instance.adView == null || instance.adContainer == null) {
            instance.init(context);
        }
        return instance;
    }

    private boolean isExcludedActivity(Activity activity, String[] excluded) {
        boolean isExcluded = false;

        for (String className : excluded) {
            // Exact simple-name match, so subclasses of an excluded activity aren't excluded.
            if (activity.getClass().getSimpleName().equals(className)) {
                isExcluded = true;
                break;
            }
        }

        return isExcluded;
    }

    private void init(Context context) {
        if (context != null) {
            setupAdView(context);
        }
    }

    private void setupAdView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;

        adContainer = new FrameLayout(context);

        // 広告の高さに合わせてFrameLayout全体を拡大縮小する
        float scale = (int) context.getResources().getDimension(R.dimen.ad_view_height) / density / DESIGN_HEIGHT;

        // The banner itself stays laid out at 320×50 dp; only the container is scaled.
        if (scale != 1.0f) {
            adContainer.setScaleX(scale);
            adContainer.setScaleY(scale);
        }

        adView = new PublisherAdView(context);
        adView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adView.setAdSizes(AdSize.BANNER);
        adView.setAdUnitId(AD_UNIT_ID);

        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        adView.loadAd(builder.build());

        FrameLayout.LayoutParams adLayoutParam = new FrameLayout.LayoutParams((int)(DESIGN_WIDTH * density), (int)(DESIGN_HEIGHT * density));

        adLayoutParam.gravity = Gravity.CENTER;
        adContainer.addView(adView, adLayoutParam);

        if (uiHandler == null) {
            // A Handler binds to the calling thread's Looper, so this must run on the UI thread
            // for refreshes to reach it.
            uiHandler = new Handler();
        }

        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }

        // purge() only drops cancelled tasks; each call here schedules another refresh task.
        refreshTimer.purge();
        refreshTimer.scheduleAtFixedRate(new AdRefreshTask(this), AD_MANUAL_REFRESH_INTERVAL, AD_MANUAL_REFRESH_INTERVAL);

    }

    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    public void attachToContainer(View dialogView) {
        if (dialogView != null) {
            // The dialog layout must hold a FrameLayout with this id, or nothing is attached.
            FrameLayout container = (FrameLayout) dialogView.findViewById(R.id.frameLayout_adContainer);

            if (container != null) {
                // 再使用の場合
                if (adContainer.getParent() != null) {
                    ((ViewGroup) adContainer.getParent()).removeView(adContainer);
                }
                // A view can have only one parent, hence the removal above; getInstance must have
                // run first so adContainer is set.
                int heightPixel = (int) container.getContext().getResources().getDimension(R.dimen.ad_view_height);
                FrameLayout.LayoutParams adLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPixel);

                adLayoutParam.gravity = Gravity.CENTER;
                container.addView(adContainer, adLayoutParam);
            }
        }
    }

    public boolean canShowAd(Activity activity) {
        boolean isCompatibleActivity = false;

        // A null activity means no ad is shown.
        if (activity != null && activity.getClass().getSimpleName() != null) {
            if (!isExcludedActivity(activity, excludedActivities)) {
                isCompatibleActivity = true;
            }
        }

        return isCompatibleActivity;
    }

}
