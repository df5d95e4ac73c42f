/*
 * Start and stop toggle. While input isn't blocked, it locks the UI, then either sets the stop
 * icon and shows the start dialog, or finishes the current recording.
 */
package com.norvitra.aktmvm.mvrec;

import android.view.View;

import com.norvitra.aktmvm.R;

class RecordToggleClickListener implements View.OnClickListener {
	final MVRecodeActivity activity;
	
	RecordToggleClickListener(MVRecodeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (!activity.recordState.isBlocked()) {
			activity.recordState.lockUi();
			if(!activity.isRecording) {
				if(activity.recButtonText != null) {
					// The stop icon is set before recording starts, so it is already showing while
					// the start dialog is open.
					activity.recButtonText.setImageResource(R.drawable.camera_btn_stop);
				}
				activity.showStartDialog();
			} else {
				activity.finishRecording();
			}
		}
	}
}
