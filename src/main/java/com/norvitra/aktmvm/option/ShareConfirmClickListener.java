/*
 * Handles the share dialog's confirm button: the caller's listener, if one is set, receives the
 * button, and then the panel is taken off the screen.
 */
package com.norvitra.aktmvm.option;

import android.view.View;

import com.norvitra.aktmvm.base.BaseButton;

class ShareConfirmClickListener implements View.OnClickListener {
	final ShareDialog dialog;
	private final BaseButton button;
	ShareConfirmClickListener(ShareDialog dialog, BaseButton button) {
		this.dialog = dialog;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
        if(dialog.clickListener != null) {
        	dialog.clickListener.onClick(button);
		}
        dialog.dismiss();
	}
}
