/*
 * Forwards the end of the loading view's fade-in animation to its loading listener. Start and
 * repeat events are ignored.
 */
package com.norvitra.aktmvm.base;

import android.view.animation.Animation;

class LoadingFadeInListener implements Animation.AnimationListener {
	final LoadingView view;
	LoadingFadeInListener(LoadingView view) {
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.listener.onFadeInFinished();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
