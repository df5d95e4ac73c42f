/*
 * A thread that runs a message loop with its own Handler, and that can stop its loop on request.
 */
package com.norvitra.aktmvm.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LooperThread extends Thread {
	private Handler handler;
	private boolean ready = false;
	
	public LooperThread (Context context) {

	}
	
	public boolean isReady() {
		return ready;
	}
	
	/**
	 * handler is null until run has reached its assignment, so call this only once isReady returns
	 * true.
	 */
	public void quitLooper() {
		ready = false;
		// Pending messages are dropped so that the quit runnable is the next one to run.
		handler.removeCallbacksAndMessages(null);
		handler.post(new LooperQuitRunnable(this));
	}
	@Override
	public void run() {
		Looper.prepare();
		handler = new Handler();
		// ready becomes true only after handler exists, and just before the loop starts.
		ready = true;
		Looper.loop();
	}
}
