/*
 * A RelativeLayout that slides horizontally with 500 ms translate animations, but only when the
 * tablet flag is true. show makes the view visible and slides it in from -slideDistance to 0.
 * showWithCallback slides it out to -slideDistance and passes the completion to an
 * AnimationEndListener, or calls it at once when not on a tablet.
 */
package com.norvitra.aktmvm.base;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class BaseContentView extends RelativeLayout {
	/**
	 * Package-private so that code in this package can assign it. It stays 0 until then, and with
	 * 0 the animations do not move the view.
	 */
	int slideDistance;

	public BaseContentView(Context context) {
		super(context);
	}

	public BaseContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor's edit mode the layout listener is not registered. Only this
		// constructor registers it.
		if (!isInEditMode()) {
			registerLayoutListener();
		}
	}

	private void registerLayoutListener() {
		ViewTreeObserver vto = getViewTreeObserver();
		ViewTreeObserver.OnGlobalLayoutListener gl = new WidthMeasureListener(this, this);
		vto.addOnGlobalLayoutListener(gl);
	}

	void unregisterLayoutListener(ViewTreeObserver vto,
			ViewTreeObserver.OnGlobalLayoutListener listener) {
		if (vto != null) {
			// removeOnGlobalLayoutListener exists only from API 16 (Jelly Bean), so older versions
			// use the deprecated name.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				vto.removeGlobalOnLayoutListener(listener);
			} else {
				vto.removeOnGlobalLayoutListener(listener);
			}
		}
	}

	private void slideIn(boolean tablet, int distance) {
		if (!tablet) {
			return;
		}

		TranslateAnimation ta = new TranslateAnimation(-distance, 0, 0, 0);
		ta.setDuration(500);
		// fillAfter keeps the view at the animation's end position once the animation finishes.
		ta.setFillAfter(true);
		startAnimation(ta);
	}

	private void slideOut(boolean tablet, int distance, Completion completion) {
		if (!tablet) {
			if (completion != null) {
				completion.onComplete();
			}
			return;
		}

		TranslateAnimation ta = new TranslateAnimation(0, -distance, 0, 0);
		ta.setDuration(500);
		ta.setFillAfter(true);
		ta.setAnimationListener(new AnimationEndListener(this, completion));
		startAnimation(ta);
	}

	public void show(boolean tablet) {
		setVisibility(View.VISIBLE);
		slideIn(tablet, slideDistance);
	}

	public void showWithCallback(boolean tablet, Completion completion) {
		slideOut(tablet, slideDistance, completion);
	}
}
