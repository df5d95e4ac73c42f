/*
 * Quits the Looper of the thread it runs on, which is the LooperThread's thread when posted
 * through that thread's handler.
 */
package com.norvitra.aktmvm.Utils;

import android.os.Looper;

class LooperQuitRunnable implements Runnable {
	final LooperThread thread;
	
	LooperQuitRunnable(LooperThread thread) {
		super();
		this.thread = thread;
	}

	@Override
	public void run() {
		// myLooper refers to the thread running this code, which is why quitting is posted rather
		// than called directly.
		Looper.myLooper().quit();
	}
}
