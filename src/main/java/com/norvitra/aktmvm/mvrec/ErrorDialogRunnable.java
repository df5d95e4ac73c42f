/*
 * Shows the activity's error dialog, passing code 4 and a listener that finishes the activity on
 * click unless it is already finishing.
 */
package com.norvitra.aktmvm.mvrec;

import android.content.DialogInterface;

class ErrorDialogRunnable implements Runnable {
	final PostToMainCallback owner;
	
	ErrorDialogRunnable(PostToMainCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		final DialogInterface.OnClickListener listener = new FinishIfRunningClickListener(this);
		ErrorDialogHelper.showErrorDialog(this.owner.activity, 
				4, listener);
	}
}
