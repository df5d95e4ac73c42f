/*
 * An AnimationDrawable that copies another's frames and calls the subclass's onFrameEnd once the
 * full frame sequence has played after each start.
 */
package com.norvitra.aktmvm;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

public abstract class LoopingAnimationDrawable extends AnimationDrawable{
	
	public LoopingAnimationDrawable(AnimationDrawable baseAnimationDrawable) {
		for(int i = 0; i < baseAnimationDrawable.getNumberOfFrames(); ++i) {
			addFrame(baseAnimationDrawable.getFrame(i), baseAnimationDrawable.getDuration(i));
		}
	}
	
	abstract void onFrameEnd();
	
	Handler handler;
	
	public long getTotalDuration() {
		long totalDuration = 0;
		// Sums every frame's duration; three frames of 100 ms give 300.
		for(int i = 0 ; i < this.getNumberOfFrames(); ++i) {
			totalDuration += this.getDuration(i);
		}
		return totalDuration;
	}
	
	@Override
	public void start() {
		super.start();
		// The Handler binds to the calling thread's Looper, so start must be called on a thread
		// that has one.
		handler = new Handler();
		handler.postDelayed(new LoopRunnable(this), getTotalDuration());
	}

}
