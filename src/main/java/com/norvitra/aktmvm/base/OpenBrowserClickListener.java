/*
 * Holds a WebClient and one URL. On click, it starts an ACTION_VIEW intent for that URL from the
 * client's activity.
 */
package com.norvitra.aktmvm.base;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The "Yes" of the web screen's open-browser confirm: opens the tapped URL outside the app.
 */
class OpenBrowserClickListener implements View.OnClickListener {
	final WebClient client;
	private final String url;

	OpenBrowserClickListener(WebClient client, String url) {
		this.client = client;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		// If no installed app handles the intent, startActivity throws ActivityNotFoundException.
		client.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
