/*
 * Starts the LINE share intent from the share dialog's activity, and shows an alert instead of
 * failing when the launch cannot proceed.
 */
package com.norvitra.aktmvm.option;

import android.content.ActivityNotFoundException;
import android.view.View;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.Utils.ShareIntents;
import com.norvitra.aktmvm.base.AlertDialogBuilder;

class LineClickListener implements View.OnClickListener {
	final ShareDialog dialog;
	LineClickListener(ShareDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		try {
			dialog.activity.startActivity(ShareIntents.createLineIntent(dialog.activity));
		} catch (ActivityNotFoundException e) {
			AlertDialogBuilder alert = new AlertDialogBuilder(dialog.activity);
			alert.addButton(R.string.ok, 0, null);
			alert.setTitle(R.string.verification);
			alert.setMessage(R.string.share_error_line_no_exists);
			alert.show();
		}
	}
}
