/*
 * Opens the help screen on click. It forwards the current intent's extras and adds a page extra
 * for the dance lesson tutorial.
 */
package com.norvitra.aktmvm.mvrec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norvitra.aktmvm.base.BaseHelpActivity;
import com.norvitra.aktmvm.base.ScreenType;

class HelpClickListener implements View.OnClickListener {
	final MVRecodeHowActivity activity;
	
	HelpClickListener(MVRecodeHowActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// The confirmed flag lets only the first click open a screen; later clicks do nothing
		// while it stays true.
		if (!activity.confirmed) {
			activity.confirmed = true;
			final Intent intent = new Intent(activity, BaseHelpActivity.class);
			final Bundle extras = activity.getIntent().getExtras();
			if (extras != null) {
				intent.putExtras(extras);
			}
			intent.putExtra("page", ScreenType.danceLessonTutorial);
			activity.openScreenWith(intent, -1, true, false);
		}
	}
}
