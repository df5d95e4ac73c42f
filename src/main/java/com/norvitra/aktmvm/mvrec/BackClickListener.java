package com.norvitra.aktmvm.mvrec;

import android.view.View;

/**
 * The back button asks whether to leave without saving.
 */
class BackClickListener implements View.OnClickListener {
	final MvRecodeCheckActivity activity;
	
	BackClickListener(MvRecodeCheckActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.goBack();
	}
}
