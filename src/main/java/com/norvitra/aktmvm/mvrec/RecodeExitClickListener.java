/*
 * Dialog click handler that finishes the recording activity whichever button was pressed; the
 * which argument is ignored.
 */
package com.norvitra.aktmvm.mvrec;

import android.content.DialogInterface;

class RecodeExitClickListener implements DialogInterface.OnClickListener {
	final MVRecodeActivity activity;

	RecodeExitClickListener(MVRecodeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
