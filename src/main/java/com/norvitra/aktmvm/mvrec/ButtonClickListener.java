/*
 * Click listener that reports progress 0 to its callback on every click, and does nothing when
 * that callback is null.
 */
package com.norvitra.aktmvm.mvrec;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
	private final ProgressListener progressListener;
	
	ButtonClickListener(final ProgressListener callback) {
		this.progressListener = callback;
	}
	
	@Override
	public void onClick(View view) {
		if(this.progressListener != null) {
			this.progressListener.onProgress(0);
		}
	}
}
