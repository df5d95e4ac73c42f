/*
 * Opens the regular player screen for the detail screen's record, passing its myMvId under
 * "KEY_MYMV_ID" through openScreenAnimated.
 */
package com.norvitra.aktmvm.mvList;

import android.content.Intent;
import android.view.View;

import com.norvitra.aktmvm.MediaExtractorPlayerWithControllerActivity;

class PlayClickListener implements android.view.View.OnClickListener {
	final MyMvDetailActivity activity;

	PlayClickListener(MyMvDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Shares isLaunching with CollaboPlayClickListener. Once either player starts opening,
		// both buttons ignore taps until onResume resets the flag.
		if ( !activity.isLaunching ) {
			activity.isLaunching = true;
			Intent intent = new Intent(activity,
					MediaExtractorPlayerWithControllerActivity.class);
			intent
					.putExtra("KEY_MYMV_ID", activity.myMv.myMvId);
			activity.openScreenAnimated(intent, false);
		}
	}
}
