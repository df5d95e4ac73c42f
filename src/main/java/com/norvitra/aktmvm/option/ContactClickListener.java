/*
 * Opens the contact page, whose address comes from a string resource, in whatever app handles a
 * VIEW intent; it serves as the Yes button of the contact confirmation.
 */
package com.norvitra.aktmvm.option;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norvitra.aktmvm.R;

class ContactClickListener implements View.OnClickListener {
	final OptionActivity activity;

	ContactClickListener(OptionActivity option) {
		activity = option;
	}
	
	@Override
	public void onClick(View v) {
		String intentURI = activity.getResources().getString(R.string.url_contact);
		Intent intent = new Intent("android.intent.action.VIEW",
				Uri.parse(intentURI));

		activity.startActivity(intent);

		
	}
}
