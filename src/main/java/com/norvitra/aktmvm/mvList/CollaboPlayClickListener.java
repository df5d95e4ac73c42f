/*
 * Opens the collaboration player screen for the record shown on the detail screen, passing its
 * myMvId under "KEY_MYMV_ID" through the activity's openScreenAnimated.
 */
package com.norvitra.aktmvm.mvList;

import android.content.Intent;
import android.view.View;

import com.norvitra.aktmvm.MediaExtractorPlayerCollaboWithControllerActivity;

class CollaboPlayClickListener implements View.OnClickListener {
	final MyMvDetailActivity activity;

	CollaboPlayClickListener(MyMvDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// isLaunching is shared with PlayClickListener. Whichever button opens a player first
		// blocks both until the detail activity's onResume clears the flag.
		if ( !activity.isLaunching ) {
			activity.isLaunching = true;
			Intent intent = new Intent(activity, MediaExtractorPlayerCollaboWithControllerActivity.class);
			intent.putExtra("KEY_MYMV_ID", activity.myMv.myMvId);
			activity.openScreenAnimated(intent,
					false);
		}
	}
}
