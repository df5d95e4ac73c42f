/*
 * Shows or hides the wipe container on a click while input isn't blocked, and sets the wipe
 * button's on or off icon to match.
 */
package com.norvitra.aktmvm.mvrec;

import android.view.View;

import com.norvitra.aktmvm.R;

class WipeToggleClickListener implements View.OnClickListener {
	final MVRecodeActivity activity;
	
	WipeToggleClickListener(MVRecodeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (!activity.recordState.isBlocked()) {
			activity.recordState.lockUi();
			final View frameLayout = activity.findViewById(R.id.frameLayout_wipe_container);
			if (frameLayout != null) {
				// Any state other than VISIBLE, including GONE, counts as hidden, so the container
				// becomes VISIBLE.
				final int visibility = frameLayout.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
				frameLayout.setVisibility(visibility);
				if(activity.wipeChangeButton != null) {
					final int resource = visibility == View.VISIBLE ? R.drawable.camera_btn_5won : R.drawable.camera_btn_6woff;
					activity.wipeChangeButton.setImageResource(resource);
				}
			}
			// The UI is unlocked again before returning, since nothing here waits on a later
			// callback.
			activity.recordState.setUiLocked(false);
		}
	}
}
