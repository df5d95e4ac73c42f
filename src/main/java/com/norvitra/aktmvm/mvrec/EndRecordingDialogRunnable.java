package com.norvitra.aktmvm.mvrec;

/**
 * Shows the end-of-recording dialog, unless the screen is already closing.
 */
class EndRecordingDialogRunnable implements Runnable {
	final MvRecodeCheckActivity activity;
	
	EndRecordingDialogRunnable(MvRecodeCheckActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if (!activity.isFinishing() && activity.loadingDialog != null) {
			activity.loadingDialog.show();
		}
	}
}
