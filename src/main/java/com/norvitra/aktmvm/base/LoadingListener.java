/*
 * Receives the end of the loading view's fade-out and fade-in animations.
 */
package com.norvitra.aktmvm.base;

public interface LoadingListener {
	public void onFadeOutFinished();
	public void onFadeInFinished();
}
