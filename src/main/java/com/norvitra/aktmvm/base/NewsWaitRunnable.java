/*
 * Polls every 50 ms on its handler until the dialog's loader reports ready. It then runs the load
 * task once on that thread.
 */
package com.norvitra.aktmvm.base;

import android.os.Handler;

import com.norvitra.aktmvm.card.CardTaskBase;

class NewsWaitRunnable implements Runnable {
	final NewsDialog dialog;
	private final CardTaskBase task;
	private final Handler handler;
	
	NewsWaitRunnable(NewsDialog dialog, CardTaskBase task, Handler handler) {
		this.dialog = dialog;
		this.task = task;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		if (dialog.loader.isReady()) {
			this.task.run();
		} else {
			this.handler.postDelayed(this, 50L);
		}
	}

}
