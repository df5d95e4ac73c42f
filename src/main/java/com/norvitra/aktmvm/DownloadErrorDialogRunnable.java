/*
 * Shows a dialog that cannot be cancelled when a download fails, then dismisses the download
 * progress overlay.
 */
package com.norvitra.aktmvm;

import android.app.AlertDialog;

class DownloadErrorDialogRunnable implements Runnable {

	final DownloadCallback parent;
	
	private final int errorCode;
	
	DownloadErrorDialogRunnable(DownloadCallback downloadCallback, int errorCode) {
		super();
		this.parent = downloadCallback;
		this.errorCode = errorCode;
	}

	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(parent.parent.activity);
		builder.setCancelable(false);
		builder.setTitle(R.string.verification);
		// Error code 0 selects the no-network message; any other code gets the general
		// download-failure message.
		if (errorCode == 0) {
			builder.setMessage(R.string.store_alert_no_network);
		} else {
			builder.setMessage(R.string.store_alert_download_fail);
		}
		builder.show();
		parent.parent.activity.menuPanel.dismiss();
	}

}
