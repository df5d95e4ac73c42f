/*
 * Tab click handler. Each tab button's tag is its index. A click on an unselected tab swaps the
 * active and inactive bitmaps, records the new index and rebuilds the card grid, while the
 * keepDatabase busy flag blocks overlapping switches.
 */
package com.norvitra.aktmvm.card;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;

class SeriesTabClickListener implements View.OnClickListener {
	
	final CardListTopActivity activity;
	
	SeriesTabClickListener(final CardListTopActivity the_activity) {
		
		activity = the_activity;
	}
	
	@Override
	public void onClick(final View v) {
		
		final int selectedIndex = Integer.class.cast(v.getTag());
		
		if (activity.selectedTab != selectedIndex && !activity.keepDatabase) {
			
			// Left set here; clearing it is done by other code such as ClickUnlockRunnable or
			// ThreadWaitRunnable.
			activity.keepDatabase = true;
			final ImageButton tabItem = ImageButton.class.cast(activity.tabButtons.get(selectedIndex));
			tabItem.setImageBitmap((Bitmap) activity.activeTabBitmaps.get(selectedIndex));
			// Reads the former tab before selectedTab is overwritten below; reordering these steps
			// would repaint the new tab as inactive.
			final ImageButton formerTabItem = ImageButton.class.cast(activity.tabButtons.get(activity.selectedTab));
			formerTabItem.setImageBitmap((Bitmap) activity.inactiveTabBitmaps.get(activity.selectedTab));
			
			activity.selectedTab = selectedIndex;
			activity.buildCardGrid(activity.selectedTab);
		}
	}
}
