/*
 * Posts a step to the next menu icon onto the activity's handler instead of moving it during the
 * click.
 */
package com.norvitra.aktmvm;

import android.view.View;

class NextClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	NextClickListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.handler.post(new NextSelectionRunnable(this));
	}
	
}
