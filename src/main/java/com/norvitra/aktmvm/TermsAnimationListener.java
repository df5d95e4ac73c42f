/*
 * Ties the terms check to an animation: at start it plays the s_kkd BGM through SoundManager and
 * starts the terms check with an accept callback, and at end it calls launchIntent and moves the
 * activity to phase 6.
 */
package com.norvitra.aktmvm;

import android.view.animation.Animation;

import jp.co.melvolio.TermsManager;

class TermsAnimationListener implements Animation.AnimationListener {
    final IdleTask owner;

    TermsAnimationListener(IdleTask idletask) {
        owner = idletask;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.activity.launchIntent();
        owner.activity.phase = 6;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        SoundManager.getInstance().playBgmLooped(R.raw.s_kkd, true);
        String url = "";
        url = "http://terms.example/webview/terms/txtandroid.html";
        TermsManager.startTermsCheck(owner.activity, url, new TermsAcceptCallback(this));
    }
}
