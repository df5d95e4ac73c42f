/*
 * Handles the lock dialog's decision button by reporting action 0 to the dialog's callback, if one
 * is set.
 */
package com.norvitra.aktmvm.option;

import android.view.View;

class DecisionClickListener implements View.OnClickListener {
	final LockDialog dialog;

	DecisionClickListener(LockDialog lockDialog) {
		dialog = lockDialog;
	}
	
	@Override
	public void onClick(View v) {
		if(dialog.callback != null){
			dialog.callback.onLockAction(0);
		}
	}

}
