/*
 * Animation listener for a navigation bar's hide animation. When the animation ends, it reports
 * onHidden to the given callback; start and repeat are ignored.
 */
package com.norvitra.aktmvm.base;

import android.view.animation.Animation;

class NaviFinishListener implements Animation.AnimationListener {

    final BaseNaviView naviView;
    private final NaviAnimationCallback callback;

    NaviFinishListener(final BaseNaviView naviView, final NaviAnimationCallback callback) {
        this.naviView = naviView;
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A null callback is allowed, so hides can run without being reported.
        if (callback != null) {
            callback.onHidden();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

}
