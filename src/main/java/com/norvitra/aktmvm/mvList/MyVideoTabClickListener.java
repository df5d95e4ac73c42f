/*
 * Switches the list screen back to the first tab (currentTab 0). It sets the first tab image on
 * and the second off, sets both divider images to the tab-1 line drawable, records the tab, and
 * calls finishWithTransition to show the saved-recording adapter again.
 */
package com.norvitra.aktmvm.mvList;

import android.view.View;
import android.widget.ImageView;

import com.norvitra.aktmvm.R;

class MyVideoTabClickListener implements View.OnClickListener {
	final MyMvListActivity activity;
	private final ImageView myVideoTab;
	private final ImageView exampleVideoTab;
	private final ImageView side1Tab;
	private final ImageView side2Tab;

	MyVideoTabClickListener(MyMvListActivity activity, ImageView myVideoTab, ImageView exampleVideoTab, ImageView side1Tab, ImageView side2Tab) {
		this.activity = activity;
		this.myVideoTab = myVideoTab;
		this.exampleVideoTab = exampleVideoTab;
		this.side1Tab = side1Tab;
		this.side2Tab = side2Tab;
	}

	@Override
	public void onClick(View v) {
		// A tap on the tab that is already selected changes nothing and does not swap the adapter.
		if ( activity.currentTab != 0 ) {
			myVideoTab.setImageResource(R.drawable.mvlist_tab_01_on);
			exampleVideoTab.setImageResource(R.drawable.mvlist_tab_02_off);
			side1Tab.setImageResource(R.drawable.mvlist_tab_line_01on);
			side2Tab.setImageResource(R.drawable.mvlist_tab_line_01on);
			activity.currentTab = 0;
			activity.finishWithTransition();
		}
	}
}
