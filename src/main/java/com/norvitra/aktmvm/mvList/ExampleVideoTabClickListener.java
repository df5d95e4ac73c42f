/*
 * Switches the list screen to the second tab (currentTab 1). It sets the first tab image off and
 * the second on, sets both divider images to the tab-2 line drawable, records the tab on the
 * activity, and calls launchIntent to replace the list's adapter.
 */
package com.norvitra.aktmvm.mvList;

import android.view.View;
import android.widget.ImageView;

import com.norvitra.aktmvm.R;

class ExampleVideoTabClickListener implements View.OnClickListener {
	final MyMvListActivity activity;

	private final ImageView myVideoTab;
	private final ImageView exampleVideoTab;
	private final ImageView side1Tab;
	private final ImageView side2Tab;

	ExampleVideoTabClickListener(MyMvListActivity activity, ImageView myVideoTab, ImageView exampleVideoTab, ImageView side1Tab, ImageView side2Tab) {
		this.activity = activity;
		this.myVideoTab = myVideoTab;
		this.exampleVideoTab = exampleVideoTab;
		this.side1Tab = side1Tab;
		this.side2Tab = side2Tab;
	}

	@Override
	public void onClick(View v) {
		// A tap on the tab that is already selected changes nothing and does not rebuild the list.
		if ( activity.currentTab != 1 ) {
			myVideoTab.setImageResource(R.drawable.mvlist_tab_01_off);
			exampleVideoTab.setImageResource(R.drawable.mvlist_tab_02_on);
			side1Tab.setImageResource(R.drawable.mvlist_tab_line_02on);
			side2Tab.setImageResource(R.drawable.mvlist_tab_line_02on);
			activity.currentTab = 1;
			activity.launchIntent();
		}
	}
}
