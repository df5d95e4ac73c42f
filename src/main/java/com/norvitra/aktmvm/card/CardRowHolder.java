/*
 * Holds the three ImageViews of one card row so CardListAdapter can rebind a recycled row through
 * its tag.
 */
package com.norvitra.aktmvm.card;

import android.widget.ImageView;

class CardRowHolder {
	
	final CardListAdapter owner;
	public ImageView imageFirst;
	public ImageView imageSecond;
	public ImageView imageThird;
	
	CardRowHolder(final CardListAdapter adapter) {
		
		owner = adapter;
	}
	
}
