/*
 * Ties the encoder to the recording surface. On creation it releases any previous encoder and
 * starts a new one with parameters for the current camera; destroying the surface releases it.
 */
package com.norvitra.aktmvm.mvrec;

import android.view.SurfaceHolder;

import java.util.Hashtable;

class RecordSurfaceCallback implements SurfaceHolder.Callback {
	final MVRecodeActivity activity;
	
	RecordSurfaceCallback(MVRecodeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Releasing first means a recreated surface never leaves the old encoder running beside
		// the new one.
		activity.releaseEncoder();
		
		// Camera 1 is used when there is no preview to read a position from.
		int cameraId = 1;
		
		// select current camera from wipe view (if exists)
		if(activity.cameraPreview != null) {
			cameraId = activity.cameraPreview.getCurrentCameraPosition();
		}
		
		final Hashtable recParams = activity.loadParams(cameraId);
		activity.startEncoder(holder, recParams);
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		activity.releaseEncoder();
	}
}
