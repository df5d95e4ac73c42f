/*
 * Runs once after the first layout pass to give a wrap_content view a height taken from its
 * laid-out width, then unregisters itself.
 */
package com.norvitra.aktmvm.quiz;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class ViewHeightListener
implements ViewTreeObserver.OnGlobalLayoutListener {
    final QuizTopActivity activity;
    private final View layoutView;
    private final ViewTreeObserver observer;

    ViewHeightListener(QuizTopActivity quizTopActivity, View view, ViewTreeObserver viewTreeObserver) {
        this.activity = quizTopActivity;
        this.layoutView = view;
        this.observer = viewTreeObserver;
    }

    @Override
    public void onGlobalLayout() {
        ViewGroup.LayoutParams layoutParams = this.layoutView.getLayoutParams();
        if (layoutParams.height == -2) {
            // Fix a wrap_content height to the 1808:1200 ratio
            layoutParams.height = this.layoutView.getWidth() * 1200 / 1808;
            this.layoutView.setLayoutParams(layoutParams);
        }
        // Removing a listener from an observer that is no longer alive throws, hence the check.
        if (this.observer.isAlive()) {
            this.observer.removeOnGlobalLayoutListener(this);
        }
    }
}
