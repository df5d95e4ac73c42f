/*
 * On a click while input isn't blocked, locks the UI and marks the controller ready. It then stops
 * recording if recording is active, or else finishes the activity with result 0.
 */
package com.norvitra.aktmvm.mvrec;

import android.view.View;

class RecordButtonClickListener implements View.OnClickListener {
	final MVRecodeActivity activity;
	
	RecordButtonClickListener(MVRecodeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (!activity.recordState.isBlocked()) {
			activity.recordState.lockUi();
			activity.recordState.markReady();
			if(!activity.isRecording) {
				activity.finishWithResult(0);
			} else {
				activity.stopRecording();
			}
		}
	}

}
