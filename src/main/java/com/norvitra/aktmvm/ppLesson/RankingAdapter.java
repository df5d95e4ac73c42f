/*
 * Fills a ranking list with one row per image in PerfectPitchRankingActivity.rankImageIds. Rows
 * that have a score map get its point and date, and the rest become placeholders. getView inflates
 * cell_ranking only for a new row and caches its child views in a RankingCellHolder tag. Each bind
 * then sets the background, the point and the date. Entry i of items always lands on rank image i.
 */
package com.norvitra.aktmvm.ppLesson;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvitra.aktmvm.R;

import java.util.ArrayList;
import java.util.HashMap;

class RankingAdapter extends BaseAdapter {

	final PerfectPitchRankingActivity activity;
	private ArrayList items;
	private LayoutInflater inflater;
	private float density;
	/**
	 * Snapshot of items.size() taken in the constructor, zero for a null list. Changes made to the
	 * list later are not seen.
	 */
	private int itemCount;
    
	public RankingAdapter(PerfectPitchRankingActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
        inflater = activity.getLayoutInflater();
        
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	density = metrics.density;
        
        if (this.items == null) {
    		itemCount = 0;
    	}
    	else {
    		itemCount = items.size();
    	}
    }
	
	@Override
	public int getCount() {
		// The row count follows the rank images, not the data, so ranks without a score still get
		// a row.
		return PerfectPitchRankingActivity.rankImageIds.length;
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

		ImageView background;
    	LinearLayout dateLayout;
    	LinearLayout pointLayout;
    	
        RelativeLayout whole;
		RankingCellHolder holder;
		
        // create layout
        if (convertView == null) {
        	
            whole = (RelativeLayout) inflater.inflate(R.layout.cell_ranking, null);
            background = (ImageView) whole.findViewById(R.id.background);
            dateLayout = (LinearLayout) whole.findViewById(R.id.date);
            pointLayout = (LinearLayout) whole.findViewById(R.id.point);
            
            // keep the child views in the holder
            holder = new RankingCellHolder(this);
            holder.background = background;
            holder.dateLayout = dateLayout;
            holder.pointLayout = pointLayout;
            whole.setTag(holder);
        }
        else {
        	
        	whole = (RelativeLayout) convertView;
            holder = (RankingCellHolder) whole.getTag();
        }

        // set background
        {
        	holder.background.setImageResource(PerfectPitchRankingActivity.rankImageIds[ position ]);
        	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.background.getLayoutParams();	
        	// Rows from the fourth onward get a 2.5dp gap, e.g. density 2.0 gives (int)5.0 = 5 px.
        	// Earlier rows reset the margin to 0 because a recycled view keeps the margin of its
        	// last position.
        	if (position >= 3) {
        		params.topMargin = (int)(2.5f * density);
        	}
        	else {
        		params.topMargin = 0;
        	}
        	holder.background.setLayoutParams(params);
        }
        // set point
        boolean isReal = true;
        int point = 0;
        if (position < itemCount) {
        	
        	// Each entry needs an Integer under "point"; with the key missing, the unboxing fails.
        	HashMap map = (HashMap) items.get( position );
        	point = (Integer)map.get("point");
        }
        else {
        	isReal = false;
        }
        // Placeholder rows still draw a point, with the value 0.
        ScoreDigitsView view = new ScoreDigitsView(activity, holder.pointLayout, 5);
        view.showRankingNumber(point);
        // set date
        
        if (isReal) {
        	holder.dateLayout.setVisibility(View.VISIBLE);
        	RankingDateView view2 = new RankingDateView(activity, holder.dateLayout);
        	
        	HashMap map = (HashMap) items.get( position );
        	view2.setDate((Integer)map.get("year"), (Integer)map.get("month"), (Integer)map.get("day"));
        }
        else {
        	// Visibility is set in both branches because a recycled row may have shown a date
        	// before.
        	holder.dateLayout.setVisibility(View.INVISIBLE);
        }
        
        return whole;
	}

}
