/*
 * Clears OptionActivity's busy and processing flags so the menu accepts taps again.
 */
package com.norvitra.aktmvm.option;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
	final OptionActivity activity;

	ResetClickListener(OptionActivity option) {
		activity = option;
	}
	
	// 操作受付を再開する.
	@Override
	public void onClick(View v) {
		activity.isBusy = false;
		activity.isProcessing = false;
	}

}
