/*
 * A RelativeLayout that slides down from one naviHeight above its place to show itself, and back
 * up to hide, over 500 ms. When animation is turned off it instead calls the callback at once.
 * Outside the layout editor, the constructor registers a global layout listener through
 * setAnimateOnLayout. naviHeight is the slide distance for both directions; at 0 the slides move
 * nothing.
 */
package com.norvitra.aktmvm.base;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class BaseNaviView extends RelativeLayout {
	int naviHeight;
	boolean animOn = true;

	public BaseNaviView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			setAnimateOnLayout(animOn);
		}
	}

	/**
	 * Below API 16 only removeGlobalOnLayoutListener exists; from 16 on, the newer name is used. A
	 * null observer is ignored.
	 */
	@SuppressWarnings("deprecation")
	void removeLayoutListener(ViewTreeObserver observer,
			ViewTreeObserver.OnGlobalLayoutListener listener) {
		if (observer != null) {
			if (Build.VERSION.SDK_INT < 16) {
				observer.removeGlobalOnLayoutListener(listener);
			} else {
				observer.removeOnGlobalLayoutListener(listener);
			}
		}
	}

	private void slideIn(boolean showAnim, int naviHeight,
			NaviAnimationCallback callback) {
		if (!showAnim) {
			if (callback != null) {
				callback.onShown();
			}
		} else {
			// fillAfter keeps the view at the end position once the slide finishes.
			TranslateAnimation trAnim = new TranslateAnimation(0, 0, -naviHeight, 0);
			trAnim.setDuration(500);
			trAnim.setFillAfter(true);
			trAnim.setAnimationListener(new NaviTransitionListener(this, callback, naviHeight));
			startAnimation(trAnim);
		}
	}

	private void slideOut(boolean showAnim, int naviHeight,
			NaviAnimationCallback callback) {
		if (!showAnim) {
			if (callback != null) {
				callback.onHidden();
			}
		} else {
			TranslateAnimation trAnim = new TranslateAnimation(0, 0, 0, -naviHeight);
			trAnim.setDuration(500);
			trAnim.setFillAfter(true);
			trAnim.setAnimationListener(new NaviFinishListener(this, callback));
			startAnimation(trAnim);
		}
	}

	/**
	 * Each call stores the flag and adds another layout listener.
	 */
	public void setAnimateOnLayout(boolean animateOnLayout) {
		animOn = animateOnLayout;
		getViewTreeObserver().addOnGlobalLayoutListener(new NaviLayoutListener(this));
	}

	public void show(boolean showAnim, NaviAnimationCallback callback) {
		setVisibility(View.VISIBLE);
		slideIn(showAnim, naviHeight, callback);
	}

	/**
	 * Unlike show, this does not change visibility itself.
	 */
	public void hide(boolean showAnim, NaviAnimationCallback callback) {
		slideOut(showAnim, naviHeight, callback);
	}

}
