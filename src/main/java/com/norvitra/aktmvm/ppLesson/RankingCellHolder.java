/*
 * Caches a ranking cell's background, date and point views so recycled rows skip findViewById.
 */
package com.norvitra.aktmvm.ppLesson;

import android.widget.ImageView;
import android.widget.LinearLayout;

class RankingCellHolder {
	final RankingAdapter adapter;
	public ImageView background;
	public LinearLayout dateLayout;
	public LinearLayout pointLayout;
	
	RankingCellHolder(RankingAdapter adapter) {
		this.adapter = adapter;
	}
}
