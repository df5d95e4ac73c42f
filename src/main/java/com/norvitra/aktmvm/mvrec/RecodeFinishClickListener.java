/*
 * Finishes the recording activity on any dialog button click; neither the dialog nor the button
 * index is consulted.
 */
package com.norvitra.aktmvm.mvrec;

import android.content.DialogInterface;

class RecodeFinishClickListener implements DialogInterface.OnClickListener {
	final MVRecodeActivity activity;

	RecodeFinishClickListener(MVRecodeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
