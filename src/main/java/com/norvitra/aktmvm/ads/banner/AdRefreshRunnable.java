/*
 * Posted to AdBanner's UI handler by the timer-driven AdRefreshTask. It loads a fresh ad request
 * into the shared banner's ad view, and skips when there is no view or the container is detached.
 */
package com.norvitra.aktmvm.ads.banner;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

/**
 * Runnable to refresh ad in GUI thread.
 * 
 */
class AdRefreshRunnable implements Runnable {

    final AdRefreshTask task;

    AdRefreshRunnable(AdRefreshTask owner) {
        task = owner;
    }

    @Override
    public void run() {
        if (task.banner.adView != null && task.banner.adContainer.getParent() != null) {
            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
            task.banner.adView.loadAd(builder.build());
        }
    }

}
