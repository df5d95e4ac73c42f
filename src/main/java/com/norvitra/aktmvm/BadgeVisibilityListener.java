/*
 * Shows the new_bagde view only when a notice check reports a notice that both exists and is
 * fresh, and hides it otherwise.
 */
package com.norvitra.aktmvm;

import android.view.View;

import com.norvitra.aktmvm.network.NoticeListener;

class BadgeVisibilityListener implements NoticeListener {

	final MainActivity activity;
	
	BadgeVisibilityListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onNoticeChecked(boolean exists, boolean fresh) {
		// Both flags must be true; an existing but stale notice hides the badge too, and GONE also
		// frees the badge's layout space.
		if (exists && fresh) {
			activity.findViewById(R.id.new_bagde).setVisibility(View.VISIBLE);
		} else {
			activity.findViewById(R.id.new_bagde).setVisibility(View.GONE);
		}
	}
	
}
