// Stand-in for Google Mobile Ads (PublisherAdView): a plain empty view that loads no ad.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {
    private AdSize[] adSizes;
    private String adUnitId;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... sizes) {
        adSizes = sizes;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    /** Loads nothing: no ad network is contacted. */
    public void loadAd(PublisherAdRequest request) {
    }

    /**
     * Empty here; the library's resume restarts a paused ad view.
     */
    public void resume() {
    }
}
