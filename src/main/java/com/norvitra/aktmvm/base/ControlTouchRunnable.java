/*
 * Shows the sound manager's touch effect where the player controls were tapped. The y coordinate
 * is shifted by the control view's on-screen top.
 */
package com.norvitra.aktmvm.base;

import android.view.MotionEvent;

import com.norvitra.aktmvm.SoundManager;

class ControlTouchRunnable implements Runnable {
	final PlayerControlView controls;
	private final MotionEvent event;
	
	ControlTouchRunnable(PlayerControlView view, MotionEvent ev) {
		controls = view;
		event = ev;
	}
	
	@Override
	public void run() {
		int[] intA = new int[2];
		// Slot 1 of the array receives the view's on-screen y coordinate.
		controls.getLocationOnScreen(intA);
		SoundManager.getInstance().showTouchEffect(controls.context, (int)event.getX(), (int)event.getY() - intA[1]);
	}

}
