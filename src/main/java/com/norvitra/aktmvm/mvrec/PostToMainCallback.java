/*
 * ProgressTask whose update posts an ErrorDialogRunnable to the main looper. The error dialog
 * therefore opens on the UI thread, whichever thread calls update.
 */
package com.norvitra.aktmvm.mvrec;

import android.os.Handler;
import android.os.Looper;

import com.norvitra.aktmvm.ProgressTask;

class PostToMainCallback extends ProgressTask {
	final MVRecodeActivity activity;
	
	PostToMainCallback(MVRecodeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void update() {
		new Handler(Looper.getMainLooper()).post(
				new ErrorDialogRunnable(this));
	}
}
