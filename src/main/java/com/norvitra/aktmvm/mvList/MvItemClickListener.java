/*
 * Opens the detail screen for the record at a fixed adapter position. It passes that record's
 * myMvId under "KEY_MYMV_ID" through the hosting activity's openScreen.
 */
package com.norvitra.aktmvm.mvList;

import android.content.Intent;
import android.view.View;

import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.database.MvItem;

class MvItemClickListener implements View.OnClickListener {
	final MyMvListAdapter adapter;
	private final int position;

	MvItemClickListener(MyMvListAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent( adapter.context, MyMvDetailActivity.class);
		// getItem returns null past the end, and item.myMvId then throws.
		MvItem item =	(MvItem) adapter.getItem(position);
		// The adapter's context is cast to BaseActivity to open the screen, so the adapter must be
		// built with such an activity.
		intent.putExtra("KEY_MYMV_ID",item.myMvId)	;
		((BaseActivity)adapter.context).openScreen(intent);
	}
}
