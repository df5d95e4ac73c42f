/*
 * Runs 500 ms after a delete finishes, posted by scheduleDeleteResult. It dismisses the deleting
 * progress dialog and shows an OK dialog reporting that the video was deleted.
 */
package com.norvitra.aktmvm.mvList;

import com.norvitra.aktmvm.base.AlertDialogBuilder;

class DeleteDoneRunnable implements Runnable {
	final MyMvListActivity activity;

	DeleteDoneRunnable(MyMvListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
			// When the activity is already finishing, neither dialog is touched, so nothing is
			// built on a closing screen.
			if ( activity == null || activity.isFinishing() ) {
				return;
			}
			if ( activity.deleteProgress != null ) {
				activity.deleteProgress.dismiss();
			}
			AlertDialogBuilder builder = new AlertDialogBuilder(activity);
			builder.setTitle("確認");
			builder.setMessage("指定された動画を削除しました。");
			builder.addButton("OK", 0, null);
			builder.show();
		}
	}
