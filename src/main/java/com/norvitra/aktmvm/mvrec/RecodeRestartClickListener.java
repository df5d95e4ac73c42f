/*
 * Opens MVRecodeActivity on the first click and carries over the current intent's extras. It calls
 * openScreenWith with the same -1, true and false arguments as HelpClickListener. The confirmed
 * flag makes later clicks do nothing.
 */
package com.norvitra.aktmvm.mvrec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class RecodeRestartClickListener implements View.OnClickListener {
	final MVRecodeHowActivity activity;
	
	RecodeRestartClickListener(MVRecodeHowActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (!activity.confirmed) {
			activity.confirmed = true;
			final Intent intent = new Intent(activity, MVRecodeActivity.class);
			final Bundle extras = activity.getIntent().getExtras();
			if (extras != null) {
				intent.putExtras(extras);
			}
			intent.setFlags(33554432);
			activity.openScreenWith(intent, -1, true, false);
		}
	}
}
