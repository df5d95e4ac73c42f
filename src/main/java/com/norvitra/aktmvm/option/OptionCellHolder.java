/*
 * Caches the four views of one option cell, so that OptionListAdapter can rebind a recycled cell
 * without looking its views up again.
 */
package com.norvitra.aktmvm.option;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class OptionCellHolder {
	final OptionListAdapter owner;
	public OptionCellHolder(OptionListAdapter owner) {
		this.owner = owner;
	}
	RelativeLayout itemBody;
	TextView cellText;
	ImageView arrow;
	ImageView separator;
}
