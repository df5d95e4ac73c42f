/*
 * Closes the recording activity when the camera-open error dialog is clicked, reaching it through
 * the RecordStartRunnable that showed the dialog.
 */
package com.norvitra.aktmvm.mvrec;

import android.content.DialogInterface;

class RecordErrorCloseListener implements DialogInterface.OnClickListener {
	final RecordStartRunnable task;
	
	RecordErrorCloseListener(RecordStartRunnable task) {
		this.task = task;
	}
	
	@Override
	public void onClick(DialogInterface dlg, int td) {
		this.task.activity.finish();
	}
}
