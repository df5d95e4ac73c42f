/*
 * Handles the "yes" button of the list screen's delete confirmation. It starts a background
 * DeleteMvTask for the chosen record and shows the activity's deleting progress dialog.
 */
package com.norvitra.aktmvm.mvList;

import android.view.View;

import com.norvitra.aktmvm.database.MvItem;

class DeleteConfirmListener implements View.OnClickListener {
	final MyMvListActivity activity;
	private final MvItem mv;

	DeleteConfirmListener(MyMvListActivity activity, MvItem mv) {
		this.activity = activity;
		this.mv = mv;
	}

	@Override
	public void onClick(View v) {
		DeleteMvTask task = new DeleteMvTask(activity.getApplicationContext());
		// DeleteFinishedListener reaches the activity through this listener's activity field, so
		// the field must stay set.
		task.setListener(new DeleteFinishedListener(this));
		task.execute(mv);
		activity
				.showDeletingDialog();
	}
}
