package com.norvitra.aktmvm.mvrec;

import android.view.View;

/**
 * Stays on the screen; the dialog closes itself.
 */
class DiscardNoClickListener implements View.OnClickListener {
	final MvRecodeCheckActivity activity;
	
	DiscardNoClickListener(MvRecodeCheckActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
	}
}
