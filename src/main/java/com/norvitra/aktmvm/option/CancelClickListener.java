/*
 * Handles the lock dialog's cancel button by reporting action 1 to the dialog's callback, if one
 * is set.
 */
package com.norvitra.aktmvm.option;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final LockDialog dialog;

	CancelClickListener(LockDialog lockDialog) {
		dialog = lockDialog;
	}
	
	@Override
	public void onClick(View v) {
		if(dialog.callback != null){
			dialog.callback.onLockAction(1);
		}
	}
}
