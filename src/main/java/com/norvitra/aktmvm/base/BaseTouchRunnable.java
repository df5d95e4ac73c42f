/*
 * Shows the sound manager's touch effect at a motion event's position. The y coordinate is shifted
 * up by the base view's on-screen top.
 */
package com.norvitra.aktmvm.base;

import android.view.MotionEvent;

import com.norvitra.aktmvm.SoundManager;

class BaseTouchRunnable implements Runnable{
	final BaseActivity view;
	private final MotionEvent event;
	
	BaseTouchRunnable(BaseActivity view, MotionEvent event) {
		this.view = view;
		this.event = event;  
	}

	@Override
	public void run() {
		int[] intA = new int[2];
		// Slot 1 of the array receives the view's on-screen y coordinate.
		view.baseView.getLocationOnScreen(intA);
		SoundManager.getInstance().showTouchEffect(view, (int) this.event.getX(), (int) this.event.getY() - intA[1]);
	}

}
