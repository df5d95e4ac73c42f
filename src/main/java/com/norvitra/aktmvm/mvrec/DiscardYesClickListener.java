package com.norvitra.aktmvm.mvrec;

import android.content.Intent;
import android.view.View;

import com.norvitra.aktmvm.dance.DanceLessonTopActivity;

/**
 * Leaves without making an MV. The take and its unfinished flag stay, so the top screen offers to
 * convert it later.
 */
class DiscardYesClickListener implements View.OnClickListener {
	final MvRecodeCheckActivity activity;
	
	DiscardYesClickListener(MvRecodeCheckActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, DanceLessonTopActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		activity.openScreenAndClose(intent);
	}
}
