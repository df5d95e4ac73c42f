package com.norvitra.aktmvm.ads.banner;

import java.util.TimerTask;

/**
 * Timer scheduler class to refresh the ad view
 * 
 */
class AdRefreshTask extends TimerTask {

    final AdBanner banner;

    AdRefreshTask(AdBanner instance) {
        super();
        banner = instance;
    }

    @Override
    public void run() {
        // Runs on the Timer thread; the load is posted so views are touched only on the UI thread.
        AdBanner.uiHandler.post(new AdRefreshRunnable(this));
    }

}
