/*
 * Starts the mail share intent, built by ShareIntents, from the activity held by the given
 * ShareDialog.
 */
package com.norvitra.aktmvm.option;

import android.view.View;

import com.norvitra.aktmvm.Utils.ShareIntents;

class MailClickListener implements View.OnClickListener {
	final ShareDialog dialog;
	MailClickListener(ShareDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.activity.startActivity(ShareIntents.createMailIntent(dialog.activity));
	}
}
