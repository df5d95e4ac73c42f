/*
 * Rotates the activity's banner image through three resources. startTimer schedules a
 * CycleTimerTask every 30 s after a 100 ms delay. Each tick runs on the timer thread and only
 * posts ImageCycleRunnable to the Handler made on the thread that first calls startTimer, so
 * cycleImage touches the view on that thread. restart stops and starts the cycle. release stops it
 * and drops the context.
 */
package com.norvitra.aktmvm.mvrec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import com.norvitra.aktmvm.security.BitmapLoader;

import java.util.Timer;
import java.util.TimerTask;

class ImageCycler {
	final MVMakeingActivity activity;
	private Handler handler;
	/**
	 * Index into bannerImageIds of the next image to show, kept within 0 to 2.
	 */
	private int imageIndex;
	private TimerTask cycleTask;
	private Context context;
	private Timer timer;
	private Runnable updateRunnable;
	
	public ImageCycler(final MVMakeingActivity app, Context appContext) {
		this.activity = app;
		this.cycleTask = null;
		this.timer = null;
		this.handler = null;
		this.updateRunnable = null;
		this.context = null;
		this.imageIndex = 0;
		this.context = appContext;
	}
	
	/**
	 * Cancels the pending task and removes any queued update. The Timer itself is kept, so
	 * startTimer can reuse it.
	 */
	private void stopTimer() {
		if(this.cycleTask != null) {
			this.cycleTask.cancel();
			// The cancelled task is nulled because a cancelled TimerTask cannot be scheduled
			// again; startTimer then makes a new one.
			this.cycleTask = null;
		}
		if(this.cycleTask != null) {
			this.cycleTask.cancel();
			this.cycleTask = null;
		}
		if(this.handler != null) {
			this.handler.removeCallbacks(this.updateRunnable);
		}
	}
	
	private void startTimer() {
		this.stopTimer();
		if(this.handler == null) {
			this.handler = new Handler();
		}
		if(this.updateRunnable == null) {
			this.updateRunnable = new ImageCycleRunnable(this);
		}
		if(this.cycleTask == null) {
			this.cycleTask = new CycleTimerTask(this);
		}
		if(this.timer == null) {
			this.timer = new Timer(false);
		}
		this.timer.schedule(this.cycleTask, 100L, 30000L); // 30s interval
	}
	
	final void postUpdate() {
		if(this.handler != null && this.updateRunnable != null) {
			this.handler.post(this.updateRunnable);
		}
	}
	
	final void cycleImage() {
		if(this.context != null && this.activity.bannerView != null) {
			final BitmapDrawable oldDrawable = (BitmapDrawable) this.activity.bannerView.getDrawable();
			// An index past 2 is reset before loading, so bannerImageIds is read only at 0, 1 or
			// 2.
			if(this.imageIndex > 2) {
				this.imageIndex = 0;
			}
			
			Bitmap newBitmap = BitmapLoader.loadBitmapResource(MVMakeingActivity.bannerImageIds[this.imageIndex], this.context);
			
			if(newBitmap != null) {
				// The old bitmap is recycled only when a new one replaces it, so the view never
				// draws a recycled bitmap.
				if(oldDrawable != null) {
					Bitmap oldBitmap = oldDrawable.getBitmap();
					oldBitmap.recycle();
				}
				this.activity.bannerView.setImageBitmap(newBitmap);
				// Advances 0→1→2→0. The index moves only when a bitmap loaded, so a failed load
				// retries the same image on the next tick.
				if(this.imageIndex == 0 || this.imageIndex == 1) {
					this.imageIndex += 1;
				} else {
					this.imageIndex = 0;
				}
			}
		}
	}
	
	public void release() {
		this.stopTimer();
		// With context null, cycleImage skips its work if it is called after release.
		this.context = null;
	}
	
	public void restart() {
		this.stopTimer();
		this.startTimer();
	}
}
