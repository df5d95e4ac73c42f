/*
 * Appends the pending anchor to the web activity's URL and reloads it. It then clears the anchor,
 * so the next page finish hides the progress view.
 */
package com.norvitra.aktmvm.base;

class ReloadAnchorRunnable implements Runnable {
	final WebClient client;
	
	ReloadAnchorRunnable(WebClient client) {
		this.client = client;
	}
	@Override
	public void run() {
		this.client.activity.url = this.client.activity.url + "#"
				+ this.client.activity.anchorId;
		this.client.activity.webView.loadUrl(this.client.activity.url);
		this.client.activity.anchorId = null;
	}

}
