/*
 * Dialog click handler that finishes the activity reached through its ErrorDialogRunnable. It
 * skips a null activity, and one already finishing, so finish is not repeated.
 */
package com.norvitra.aktmvm.mvrec;

import android.content.DialogInterface;

class FinishIfRunningClickListener implements DialogInterface.OnClickListener {
	final ErrorDialogRunnable owner;
	
	FinishIfRunningClickListener(ErrorDialogRunnable owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dlg, int td) {
		if (this.owner.owner.activity != null) {
			if (!this.owner.owner.activity.isFinishing()) {
				this.owner.owner.activity.finish();
			}
		}
	}
}
