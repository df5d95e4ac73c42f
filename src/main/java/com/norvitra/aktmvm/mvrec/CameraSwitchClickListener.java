/*
 * Switches the camera between positions 0 and 1 on click, but only when input isn't blocked and
 * the controller says switching is possible. It locks the UI first, then sets the button icon for
 * the new camera, restarts the preview, and tells the preview to switch.
 */
package com.norvitra.aktmvm.mvrec;

import android.view.View;

import com.norvitra.aktmvm.R;

class CameraSwitchClickListener implements View.OnClickListener {
	final MVRecodeActivity activity;
	
	CameraSwitchClickListener(MVRecodeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (!activity.recordState.isBlocked()) {
			activity.recordState.lockUi();
			if(activity.cameraController.isCameraSwitchable()) {
				int currentCamera = activity.cameraPreview.getCurrentCameraPosition();
				// Any position other than 0 maps to 0, so a current position of 1 gives new camera
				// 0 with the camera_btn_2soto icon.
				int newCamera = 0;
				int resource = R.drawable.camera_btn_2soto;
				if(currentCamera == 0) {
					resource = R.drawable.camera_btn_1uti;
					newCamera = 1;
				}
				activity.switchButton.setImageResource(resource);
				activity.restartPreview(newCamera);
				activity.cameraPreview.switchCamera();
			}
		}
	}
}
