/*
 * One-time global layout listener. After the first layout pass, it records the navigation bar's
 * measured height and sets its starting visibility.
 */
package com.norvitra.aktmvm.base;

import android.view.View;
import android.view.ViewTreeObserver;

class NaviLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final BaseNaviView naviView;

    NaviLayoutListener(final BaseNaviView naviView) {
        this.naviView = naviView;
    }

    @Override
    public void onGlobalLayout() {
        naviView.naviHeight = naviView.getHeight();
        // A bar that will animate in starts INVISIBLE, so it does not flash before its animation.
        // Otherwise it is shown at once.
        naviView.setVisibility(naviView.animOn ? View.INVISIBLE : View.VISIBLE);
        // Unregisters itself, so this runs only on the first layout pass.
        naviView.removeLayoutListener(naviView.getViewTreeObserver(), this);
    }

}
