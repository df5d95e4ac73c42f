/*
 * Hides the store progress view and then acts on the store result code for the chosen lesson.
 */
package com.norvitra.aktmvm;

import android.view.View;

import java.util.List;

class StoreResultRunnable implements Runnable {

	final StoreCallbackAdapter parent;
	private final int resultCode;
	private final int position;
	private final List items;

	StoreResultRunnable(StoreCallbackAdapter parent, int resultCode, int position, List items) {
		super();
		this.parent = parent;
		this.resultCode = resultCode;
		this.position = position;
		this.items = items;
	}

	@Override
	public void run() {
		parent.activity.progressView.setVisibility(View.GONE);
		parent.activity.progressView.setClickable(false);
		// Code 0 opens the lesson, code 2 offers an update, and code 1 offers an update only when
		// items were returned, otherwise the not-downloaded dialog appears. Any other code only
		// hides the progress view.
		if (resultCode == 0) {
			parent.activity.openLessonTop(position);
		} else if (resultCode == 2) {
			parent.activity.showUpdateDialog(position, items);
		} else if (resultCode == 1) {
			if (items == null) {
				parent.activity.showNotDownloadedDialog();
			} else {
				parent.activity.showUpdateDialog(position, items);
			}
		}
	}

}
