/*
 * Clears the maLogo image, then picks the next splash step from the stored consent: idleTask if
 * consent was already given, touchTimeoutTask otherwise, both posted to handler2.
 */
package com.norvitra.aktmvm;

import jp.co.melvolio.TosPreferences;

class SplashNavigateRunnable implements Runnable {
    final SecondFadeOutListener listener;

    SplashNavigateRunnable(SecondFadeOutListener secondfadeoutlistener) {
        listener = secondfadeoutlistener;
    }

    @Override
    public void run() {
        listener.activity.maLogo.setImageBitmap(null);
        if (TosPreferences.hasConsent(listener.activity)) {
            listener.activity.handler2.post(listener.activity.idleTask);
        } else {
            listener.activity.handler2.post(listener.activity.touchTimeoutTask);
        }
    }
}
