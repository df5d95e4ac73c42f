/*
 * Acts only when saveChosen is set and isChecking is clear. isChecking is set before the making
 * screen starts, so further taps are ignored until it is cleared. The argument false selects the
 * take-only MV.
 */
package com.norvitra.aktmvm.mvrec;

import android.view.View;

/**
 * Opens the making screen for an MV of the take alone, once the take is prepared and no other choice is
 * under way.
 */
class SelfMakingClickListener implements View.OnClickListener {
	final MvRecodeCheckActivity activity;
	
	SelfMakingClickListener(MvRecodeCheckActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.saveChosen && !activity.isChecking) {
			activity.isChecking = true;
			activity.startMakingScreen(false);
		}
	}
}
