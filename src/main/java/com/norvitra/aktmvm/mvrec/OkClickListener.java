/*
 * Reports result 0 and the dialog's type to its listener, if one is set, then always dismisses the
 * dialog.
 */
package com.norvitra.aktmvm.mvrec;

import android.view.View;

class OkClickListener implements View.OnClickListener {
	final MvMakingDialog md;
	
	OkClickListener(MvMakingDialog md) {
		this.md = md;
	}

	@Override
	public void onClick(View v) {
		if(md.listener != null) {
			md.listener.onResult(0,  md.dialogType);
		}
		md.dismiss();
	}
}
