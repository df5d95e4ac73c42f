/*
 * Flips the activity's wipeType between the two RecordingType values on a click while input isn't
 * blocked. It updates the mode icon and passes the new type to swapWipeLayout. Going to mainDemo
 * hides the toggled view and recBackground if the view was visible. Going back to mainUser shows
 * both if the view was hidden.
 */
package com.norvitra.aktmvm.mvrec;

import android.view.View;
import android.widget.ImageView;

import com.norvitra.aktmvm.R;

class RecordingTypeClickListener implements View.OnClickListener {
	final MVRecodeActivity activity;
	private final ImageView toggledView;
	
	RecordingTypeClickListener(MVRecodeActivity activity, ImageView imageView) {
		this.activity = activity;
		this.toggledView = imageView;
	}
	
	@Override
	public void onClick(View v) {
		if (!activity.recordState.isBlocked()) {
			activity.recordState.lockUi();
			if (activity.modeChangeButton != null) {
				// toggle the view and the mode icon
				if(activity.wipeType == RecordingType.RecordingType_mainUser) {
					if(this.toggledView != null) {
						// recBackground changes only when the toggled view actually changes
						// visibility, so a view already in the target state leaves recBackground
						// as it is.
						if (this.toggledView.getVisibility() == View.VISIBLE) {
							this.toggledView.setVisibility(View.INVISIBLE);
							if (activity.recBackground != null) {
								activity.recBackground.setVisibility(View.INVISIBLE);
							}
						}
					}
					activity.wipeType = RecordingType.RecordingType_mainDemo;
					activity.modeChangeButton.setImageResource(R.drawable.camera_btn_3tehon);
				}
				else {
					if(this.toggledView != null) {
						if (this.toggledView.getVisibility() != View.VISIBLE) {
							this.toggledView.setVisibility(View.VISIBLE);
							if (activity.recBackground != null) {
								activity.recBackground.setVisibility(View.VISIBLE);
							}
						}
					}
					activity.wipeType = RecordingType.RecordingType_mainUser;
					activity.modeChangeButton.setImageResource(R.drawable.camera_btn_4jibun);
				}
				activity.swapWipeLayout(activity.wipeType);
			}
		}
	}
}
