package com.norvitra.aktmvm.link;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The "Yes" of the link screen's open-browser confirm: opens the tapped URL outside the app.
 */
class ExternalLinkClickListener implements View.OnClickListener {
	final LinkWebViewClient client;
	private final String url;

	ExternalLinkClickListener(LinkWebViewClient client, String url) {
		this.client = client;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		client.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
