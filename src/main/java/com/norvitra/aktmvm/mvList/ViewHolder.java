/*
 * Holds the five views of one list cell. The adapter stores it as the cell's tag, so a reused cell
 * binds new data without looking its views up again.
 */
package com.norvitra.aktmvm.mvList;

import android.widget.ImageView;
import android.widget.TextView;

import com.norvitra.aktmvm.Utils.HfitImageView;

/**
 * ListViewの各アイテムの再利用のためのView Holder
 *
 */
class ViewHolder {
	HfitImageView thumbnail;
	ImageView recBackground;
	ImageView titleView;
	TextView dateView;
	TextView timeView;
}
