/*
 * Opens the camera, then resumes the recorder unless it is both ready and already playing.
 */
package com.norvitra.aktmvm.mvrec;

import android.content.DialogInterface;

class RecordStartRunnable implements Runnable {
	final MVRecodeActivity activity;
	
	RecordStartRunnable(MVRecodeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			activity.cameraPreview.openCamera();
		}
		catch (Exception e) {
			final int errorId = 1;
			final DialogInterface.OnClickListener listener = new RecordErrorCloseListener(this);
			ErrorDialogHelper.showErrorDialog(this.activity, errorId, listener);
			this.activity.recordState.pending = true;
			this.activity.recordState.unlockBriefly();
			return;
		}
		if(!activity.recorder.isReady() || !activity.recorder.isPlaying()) {
			activity.recorder.resume();
		}
	}
}
