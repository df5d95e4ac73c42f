/*
 * Relays the end of an Android view animation to an optional Completion, ignoring start and repeat
 * events.
 */
package com.norvitra.aktmvm.base;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
    final BaseContentView view;
    private final Completion next;

    AnimationEndListener(BaseContentView view, Completion completion) {
        this.view = view;
        this.next = completion;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A null completion is allowed and makes the end event a no-op.
        if (this.next != null) {
            this.next.onComplete();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
