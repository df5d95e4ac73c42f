/*
 * Each click is passed on as progress value 1 to the listener given at construction; if that
 * listener is null, the click is ignored.
 */
package com.norvitra.aktmvm.mvrec;

import android.view.View;

/**
 * The "new take" button of the convert dialog; the twin of ButtonClickListener, sending 1.
 */
class NewTakeClickListener implements View.OnClickListener {
	private final ProgressListener progressListener;
	
	NewTakeClickListener(final ProgressListener callback) {
		this.progressListener = callback;
	}
	
	@Override
	public void onClick(View view) {
		if(this.progressListener != null) {
			this.progressListener.onProgress(1);
		}
	}
}
