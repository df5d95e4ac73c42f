/*
 * Closes the news dialog. A ticked checkbox stores today's date so the dialog stays hidden;
 * otherwise the stored date is cleared.
 */
package com.norvitra.aktmvm.base;

import android.view.View;

class NewsCloseClickListener implements View.OnClickListener {
	final NewsDialog dialog;
	
	NewsCloseClickListener(NewsDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		if (this.dialog.checkBoxChecked) {
			this.dialog.markShown();
		} else {
			NewsDialog.clearDate(this.dialog.activity);
		}
		this.dialog.dismiss(); 
	}

}
