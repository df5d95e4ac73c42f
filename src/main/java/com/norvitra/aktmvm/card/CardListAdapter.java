/*
 * Feeds a list of card thumbnails laid out three per row, with one header row before them and one
 * footer row after them. Each card row is built from three ImageViews kept in a CardRowHolder
 * stored as the row's tag, so a recycled row skips construction and is only rebound through the
 * activity's bindCardRow. When the activity's totalCount is above 80, both header and footer carry
 * the pager navigator that setupPager wires up.
 */
package com.norvitra.aktmvm.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvitra.aktmvm.R;

class CardListAdapter extends BaseAdapter {
	
	final CardListByStepActivity activity;
	
	CardListAdapter(final CardListByStepActivity cardListByStep) {
		
		super();
		activity = cardListByStep;
	}
	
	@Override
	public int getCount() {
		
		// One header, ceil(size/3) card rows and one footer; for 7 cards (6/3)+3 = 5 rows. With no
		// cards Java truncates -1/3 to 0, giving 3 rows.
		return ((activity.cardItems.size()-1)/3)+3;
	}
	
	@Override
	public Object getItem(int position) {
		
		// Items are identified only by position; the card data itself is read from
		// activity.cardItems inside bindCardRow.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (position == 0) {
			
			// Header and footer views are built fresh on every call and never reuse convertView.
			final RelativeLayout rll = new RelativeLayout(activity);
			
			if (activity.totalCount > 80) {
				
				ViewGroup.inflate(activity, R.layout.activity_card_list_by_step_navigator, rll);
				
				// The top padding shifts the navigator down by the same height the plain header
				// spacer has.
				rll.setPadding(0, (int)activity.getResources().getDimension(R.dimen.no_comment_margin_top_scroll), 0, 0);
				
				activity.setupPager(rll);
				
			} else {
				
				// Below the threshold the header is an empty spacer of that same height.
				final AbsListView.LayoutParams normLp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)activity.getResources().getDimension(R.dimen.no_comment_margin_top_scroll));
				rll.setLayoutParams(normLp);
				
			}
			
			convertView = rll;
			
		} else if (position == this.getCount()-1) {
			
			final RelativeLayout rll = new RelativeLayout(activity);
			
			if (activity.totalCount > 80) {
				
				ViewGroup.inflate(activity, R.layout.activity_card_list_by_step_navigator, rll);
				
				activity.setupPager(rll);
				
			}
			
			convertView = rll;
			
		} else {
			
			// Position 1 maps to cards 0 to 2, position 2 to cards 3 to 5, and so on.
			final int cardOffset = (position - 1) * 3;
			CardRowHolder rh;
			
			// All rows share one view type, so a recycled header or footer RelativeLayout may
			// arrive here; only a LinearLayout carries a CardRowHolder tag.
			if (convertView == null || !(convertView instanceof LinearLayout)) {
				
				rh = new CardRowHolder(this);
				
				rh.imageFirst = new ImageView(activity);
				rh.imageSecond = new ImageView(activity);
				rh.imageThird = new ImageView(activity);
				
				final LinearLayout rowLayout = new LinearLayout(activity);
				convertView = rowLayout;
				
				final AbsListView.LayoutParams rowLp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, activity.thumbHeight);
				rowLayout.setLayoutParams(rowLp);
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				
				rowLayout.addView(rh.imageFirst);
				rowLayout.addView(rh.imageSecond);
				rowLayout.addView(rh.imageThird);
				
				final int marginHorizontal = (int)(activity.getResources().getDimension(R.dimen.card_margin_horizontal));
				final int marginVertical = (int)(activity.getResources().getDimension(R.dimen.card_margin_vertical));
				// One LayoutParams instance is shared by all three images, each sized thumbWidth
				// by thumbHeight.
				final LinearLayout.LayoutParams normalCardLp = new LinearLayout.LayoutParams(activity.thumbWidth, activity.thumbHeight);
				
				rh.imageFirst.setAdjustViewBounds(true);
				rh.imageFirst.setPadding(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
				rh.imageFirst.setLayoutParams(normalCardLp);
				
				rh.imageSecond.setAdjustViewBounds(true);
				rh.imageSecond.setPadding(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
				rh.imageSecond.setLayoutParams(normalCardLp);
				
				rh.imageThird.setAdjustViewBounds(true);
				rh.imageThird.setPadding(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
				rh.imageThird.setLayoutParams(normalCardLp);
				
				// The tag lets the reuse branch find these ImageViews without searching the row's
				// children.
				convertView.setTag(rh);
				
			} else {
				
				rh = (CardRowHolder) convertView.getTag();
				
			}
			
			activity.bindCardRow(rh.imageFirst, rh.imageSecond, rh.imageThird, cardOffset);
			
		}
		
		return convertView;
	}
}
