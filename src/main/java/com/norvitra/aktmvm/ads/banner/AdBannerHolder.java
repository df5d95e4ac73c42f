package com.norvitra.aktmvm.ads.banner;

/**
 * Hold the instance of AdBanner
 * 
 */
final class AdBannerHolder {

    /**
     * Created on first access to this class; JVM class initialization makes that thread-safe.
     */
    final static AdBanner instance = new AdBanner();

}
