/*
 * Click handler that opens the help screen on its menu page from MainActivity and ignores repeated
 * taps.
 */
package com.norvitra.aktmvm;

import android.content.Intent;
import android.view.View;

import com.norvitra.aktmvm.base.BaseHelpActivity;
import com.norvitra.aktmvm.base.ScreenType;

class HelpClickListener implements View.OnClickListener {
		final MainActivity activity;

		HelpClickListener(final MainActivity mainActivity) {
			this.activity = mainActivity;
		}
		@Override
		public void onClick(View v) {
			// Acts only while the activity accepts input and no screen change is under way;
			// setting transitioning first makes a second tap before the new screen appears do
			// nothing.
			if (activity.interactive && !(activity.transitioning)) {
				activity.transitioning = true;
				
				if (activity.checker != null) {
					activity.checker.cancel();
				}
				
				Intent intent = new Intent(activity, BaseHelpActivity.class);
				intent.putExtra("page", ScreenType.menu);
				activity.openScreenAnimated(intent, true);
			}
		}
	}
