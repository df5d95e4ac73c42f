/*
 * Runs the base view's callback on the first click only, because the busy flag is set and never
 * cleared here.
 */
package com.norvitra.aktmvm.base;

import android.view.View;

class BaseViewClickListener implements View.OnClickListener {
	final BaseView view;
	
	BaseViewClickListener(BaseView bv) {
		view = bv;
	}

	@Override
	public void onClick(View v) {
		if (!view.busy) {
			view.busy = true;
			view.listener.execute();
		}
	}
}
