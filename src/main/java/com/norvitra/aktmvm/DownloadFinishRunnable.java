/*
 * Marks the download overlay complete and opens the lesson at the position that was clicked.
 */
package com.norvitra.aktmvm;

class DownloadFinishRunnable implements Runnable {

	final DownloadCallback parent;
	
	private final int position;
	
	DownloadFinishRunnable(DownloadCallback downloadCallback, int position) {
		super();
		this.parent = downloadCallback;
		this.position = position;
	}

	@Override
	public void run() {
		parent.parent.activity.menuPanel.setProgress(100);
		parent.parent.activity.openLessonTop(position);
	}

}
