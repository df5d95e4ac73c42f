/*
 * Builds the option list rows for OptionActivity: a top frame image, one cell per entry in
 * cellTextIds, and a bottom frame image. Cells are inflated once and then recycled through an
 * OptionCellHolder stored as the view's tag, while both frame rows are created fresh on every
 * call. Row 1 adds the installed version name to its text, rows 4 and 9 show separator lines, and
 * row 8 reads the saved lock number and writes the lock state back into the activity. Each cell's
 * tap goes to the activity through OptionCellClickListener.
 */
package com.norvitra.aktmvm.option;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvitra.aktmvm.LockNumberPrefs;
import com.norvitra.aktmvm.R;

class OptionListAdapter extends BaseAdapter {
	final OptionActivity activity;
	/**
	 * Text resources for rows 1 to 11, where row n uses cellTextIds[n - 1]; rows 1 and 8 then
	 * change that text.
	 */
	int[] cellTextIds = { 
		R.string.option_cell_text1, R.string.option_cell_text2,
		R.string.option_cell_text3, R.string.option_cell_text4,
		R.string.option_cell_text5, R.string.option_cell_text6,
		R.string.option_cell_text7, R.string.option_cell_text8,
		R.string.option_cell_text9, R.string.option_cell_text10,
		R.string.option_cell_text11
	};
	OptionListAdapter(OptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Two extra rows hold the frames: with 11 texts the count is 13, so the bottom frame is
		// row 12.
		return 2 + cellTextIds.length;
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// スタート画像セット
		if(position == 0){
			ImageView rv = new ImageView(activity);
			convertView = rv;
			rv.setImageResource(R.drawable.opt_frame_top);
			rv.setScaleType(ImageView.ScaleType.FIT_END);
			final float headerHeight = activity.getResources().getDimension(R.dimen.option_header_height);
			final float marginTop = activity.getResources().getDimension(R.dimen.no_comment_margin_top);
			// The header height is the header dimension plus the top margin, truncated: 100.5px
			// and 20.7px give 121px.
			rv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(headerHeight + marginTop)) );
			return convertView;

		// エンド画像セット
		}else if(position == getCount() - 1){
			ImageView rv = new ImageView(activity);
			convertView = rv;
			rv.setImageResource(R.drawable.opt_frame_bottom);
			rv.setScaleType(ImageView.ScaleType.FIT_START);
			final float footerHeight = activity.getResources().getDimension(R.dimen.option_footer_height);
			rv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)footerHeight) );
			return convertView;
		}

		
		OptionCellHolder holder;
		
		// Only a LinearLayout is reused as a cell, so a frame ImageView handed back for reuse is
		// replaced by a newly inflated cell instead of having its null tag read as a holder.
		if(convertView != null && (convertView instanceof LinearLayout)) {
			holder = (OptionCellHolder) convertView.getTag();
		}else{
			final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.activity_option_cell, parent, false);
			
			if(convertView == null) return null;
			
			 holder = new OptionCellHolder(this);
			 holder.itemBody = (RelativeLayout) convertView.findViewById(R.id.item_body);
			 holder.cellText = (TextView) convertView.findViewById(R.id.cell_text);
			 holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			 holder.separator = (ImageView) convertView.findViewById(R.id.separator);
			 convertView.setTag(holder);
		 }
		
		// The listener is replaced on every bind because a recycled cell may now stand for a
		// different position.
		holder.itemBody.setOnClickListener( new OptionCellClickListener(this, position) );

		if(position == 1){
			holder.arrow.setVisibility(View.INVISIBLE);
			// The version row puts the first text before the versionName; if the package lookup
			// fails, the text is shown without a version.
			String versionText = activity.getResources().getString(cellTextIds[0]);
			try {
				PackageManager manager = activity.getPackageManager();
				PackageInfo info;
				info = manager.getPackageInfo(activity.getPackageName(), 0);
				versionText += " " + info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		    holder.cellText.setText(versionText);
		}else{
		    holder.cellText.setText(cellTextIds[position - 1]);
		}
		//スターの線
	    if(position == 4){
	    	holder.separator.setImageResource(R.drawable.opt_1_star_line);
	    	holder.separator.setVisibility(View.VISIBLE);
	    } else if(position == 9) {
	    	holder.separator.setImageResource(R.drawable.opt_2_star_line);
	    	holder.separator.setVisibility(View.VISIBLE);
	    } else {
	    	holder.separator.setVisibility(View.GONE);
		}
	    
		
		// Binding row 8 reloads the lock number each time, so the activity's lockKey and isLockSet
		// follow the saved value whenever the row is drawn.
		if(position == 8) {
			activity.lockKey = LockNumberPrefs.getLockNumber(activity, "LOCKBUYYING_KEY");
			if (activity.lockKey == null) {
				activity.isLockSet = false;
				holder.cellText.setText(R.string.parent_is_unlock);
			} else {
				activity.isLockSet = true;
				holder.cellText.setText(R.string.parent_is_lock);
			}
		}
	    return convertView;
	}
}
