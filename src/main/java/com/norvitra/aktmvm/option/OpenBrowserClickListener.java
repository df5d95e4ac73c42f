/*
 * Keeps the option activity it was built with and, on every click, resolves the address through
 * that activity's resources before starting the view intent; nothing is cached between clicks.
 */
package com.norvitra.aktmvm.option;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norvitra.aktmvm.R;

/**
 * Opens the blog URL from string resources with ACTION_VIEW, outside the app.
 */
class OpenBrowserClickListener implements View.OnClickListener {
	final OptionActivity activity;

	OpenBrowserClickListener(OptionActivity option) {
		activity = option;
	}

	@Override
	public void onClick(View v) {
		// Read at click time, so it follows the activity's current resources.
		String intentURI = activity.getResources().getString(R.string.url_blog);
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intentURI)));
	}
}
