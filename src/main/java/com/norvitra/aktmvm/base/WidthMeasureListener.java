/*
 * Records the target's width as the content view's slide distance after the first layout pass,
 * then hides the target and unregisters itself so it runs once.
 */
package com.norvitra.aktmvm.base;

import android.view.View;
import android.view.ViewTreeObserver;

class WidthMeasureListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BaseContentView view;
    private final View target;

    WidthMeasureListener(BaseContentView view, View target) {
        this.view = view;
        this.target = target;
    }

    @Override
    public void onGlobalLayout() {
        view.slideDistance = (this.target.getWidth());
        // INVISIBLE keeps the target's layout space while hiding it.
        this.target.setVisibility(View.INVISIBLE);
        view.unregisterLayoutListener(this.target.getViewTreeObserver(), this);
    }
}
