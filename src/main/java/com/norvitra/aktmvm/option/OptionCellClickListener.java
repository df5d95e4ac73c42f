/*
 * Passes a tap on an option row to the activity as an option index, one less than the row because
 * row 0 is the header image, so row 1 becomes option 0.
 */
package com.norvitra.aktmvm.option;

import android.view.View;

class OptionCellClickListener implements View.OnClickListener {
	final OptionListAdapter adapter;
	private final int position;
	OptionCellClickListener(OptionListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.handleOption(position - 1);
	}

}
