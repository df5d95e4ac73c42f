/*
 * Opens the my-MV list screen for the given id. It marks the activity as transitioning before
 * starting that screen, then resets resumeState to 0.
 */
package com.norvitra.aktmvm.mvrec;

import android.content.Intent;

import com.norvitra.aktmvm.mvList.MyMvListActivity;

class OpenMyMvListRunnable implements Runnable {
	final MvRecodeCheckActivity activity;
	private final int mvId;
	
	OpenMyMvListRunnable(MvRecodeCheckActivity activity, int mvId) {
		this.activity = activity;
		this.mvId = mvId;
	}
	
	@Override
	public void run() {
		final Intent intent1 = new Intent(activity, MyMvListActivity.class);
		intent1.putExtra("KEY_MYMV_ID", mvId);
		intent1.setFlags(65536);
		activity.transitioning = true;
		activity.startActivity(intent1);
		activity.resumeState = 0;
	}
}
