/*
 * Posts a step to the previous menu icon onto the activity's handler instead of moving it during
 * the click.
 */
package com.norvitra.aktmvm;

import android.view.View;

class PrevClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	
	PrevClickListener(MainActivity activity) {
		super();
		this.activity = activity;
	}


	@Override
	public void onClick(View view) {
		activity.handler.post(new PrevSelectionRunnable(this));
	}
}
