/*
 * Toggles the news dialog's checkbox flag and swaps the box's on or off image to match. The close
 * listener reads this flag.
 */
package com.norvitra.aktmvm.base;

import android.view.View;

import com.norvitra.aktmvm.R;

class NewsCheckBoxClickListener implements View.OnClickListener {
	final NewsDialog dialog;
	
	NewsCheckBoxClickListener(NewsDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		if (this.dialog.checkBoxChecked) {
			this.dialog.checkBoxChecked = false;
			this.dialog.checkBox.setImageResource(R.drawable.menu_check_box_3day_off);
		} else {
			this.dialog.checkBoxChecked = true;
			this.dialog.checkBox.setImageResource(R.drawable.menu_check_box_3day_on);
		}
	}

}
