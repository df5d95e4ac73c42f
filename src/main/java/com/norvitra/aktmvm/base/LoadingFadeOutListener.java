/*
 * Forwards the end of the loading view's fade-out animation to its loading listener. Start and
 * repeat events are ignored.
 */
package com.norvitra.aktmvm.base;

import android.view.animation.Animation;

class LoadingFadeOutListener implements Animation.AnimationListener {
	final LoadingView view;
	
	LoadingFadeOutListener(LoadingView view) {
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.listener.onFadeOutFinished();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
