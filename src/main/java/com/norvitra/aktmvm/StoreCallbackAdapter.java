/*
 * Passes a store item-list result onto the activity's handler along with the lesson index it was
 * requested for.
 */
package com.norvitra.aktmvm;

import com.norvitra.aktmvm.store.ItemListListener;

import java.util.List;

class StoreCallbackAdapter implements ItemListListener {

	final MainActivity activity;
	private final int index;
	
	StoreCallbackAdapter(MainActivity activity, int index) {
		super();
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onResult(int result, List items) {
		// StoreResultRunnable changes views, so it runs through activity.handler rather than on
		// the thread that calls onResult.
		activity.handler.post(new StoreResultRunnable(this, result, index, items));
	}
	
}
