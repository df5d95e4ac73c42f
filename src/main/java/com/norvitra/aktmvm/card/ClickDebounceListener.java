/*
 * Click handler that uses the activity's keepDatabase flag as a busy lock, so repeated clicks
 * start only one RetryLoadRunnable until something clears the flag.
 */
package com.norvitra.aktmvm.card;

import android.view.View;

class ClickDebounceListener implements View.OnClickListener {
	
	final CardListTopActivity activity;
	
	ClickDebounceListener(final CardListTopActivity the_activity) {
		
		activity = the_activity;
	}
	
	@Override
	public void onClick(final View v) {
		
		if (!activity.keepDatabase) {
			
			// Set before posting, so a second click that arrives before the runnable runs is
			// ignored.
			activity.keepDatabase = true;
			activity.handler.post(new RetryLoadRunnable(this));
		}
	}
}
