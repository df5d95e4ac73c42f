/*
 * Click handler for one series entry. It clears the entry's "new" mark in the database and hides
 * its badge views, then opens CardListByStepActivity for that series without a transition
 * animation.
 */
package com.norvitra.aktmvm.card;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;

class SeriesItemClickListener implements View.OnClickListener {
	
	final CardListTopActivity activity;
	private final HashMap eachParams;
	private final ImageView newIcon;
	private final ImageView newLabel;
	
	SeriesItemClickListener(final CardListTopActivity the_activity, final HashMap params, final ImageView icon, final ImageView label) {
		
		activity = the_activity;
		eachParams = params;
		newIcon = icon;
		newLabel = label;
	}
	
	@Override
	public void onClick(final View v) {
		
		// Precondition: params holds a Boolean under "new"; a missing entry would fail when it is
		// unboxed.
		if (Boolean.class.cast(eachParams.get("new"))) {
			
			activity.database.setStepNew(String.class.cast(eachParams.get("series_id")), false);
			newIcon.setVisibility(View.GONE);
			newLabel.setVisibility(View.GONE);
		}
		
		final Intent intentCardByStep = new Intent(activity, CardListByStepActivity.class);
		// The params map must also hold the series id as a String under "series_id".
		intentCardByStep.putExtra("series_id", String.class.cast(eachParams.get("series_id")));
		intentCardByStep.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		activity.openScreen(intentCardByStep);
	}
	
}
