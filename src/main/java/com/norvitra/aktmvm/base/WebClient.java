/*
 * Drives the web activity's page loading. A progress overlay shows while a page loads, and clicks
 * are disabled. A pending anchor triggers one delayed reload with the anchor appended. A load
 * error shows an alert and hides the web view. Every link tap inside the view becomes a prompt to
 * open it in a browser.
 */
package com.norvitra.aktmvm.base;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvitra.aktmvm.R;

class WebClient extends WebViewClient {
	final WebActivity activity;

	WebClient(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// While an anchor is pending, the progress overlay stays up and clicks stay off until the
		// anchored reload finishes.
		if (this.activity.anchorId != null) {
			final Handler handle = new Handler();
			handle.postDelayed(new ReloadAnchorRunnable(this), 200L);
		} else {
			this.activity.progressLayout.setVisibility(View.INVISIBLE);
			view.setClickable(true);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// The web view is revealed only if no error was just recorded and no anchor reload is
		// pending. loaded is then reset for this load.
		if (!this.activity.loaded && this.activity.anchorId == null) {
			view.setVisibility(View.VISIBLE);
		}
		this.activity.loaded = false;
		this.activity.progressLayout.setVisibility(View.VISIBLE);
		view.setClickable(false);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setMessage(R.string.no_connexion);
		builder.setPositiveButton(R.string.ok, null);
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
		// Marking loaded keeps the next page start from revealing the hidden web view.
		this.activity.loaded = true;
		this.activity.webView.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		AlertDialogBuilder builder = new AlertDialogBuilder(this.activity);
		builder.setTitle(R.string.verification)
				.setMessage(R.string.open_browser);
		builder.addButton(R.string.yes, 0, new OpenBrowserClickListener(this, url));
		builder.addButton(R.string.no, 1, null);
		builder.show();
		// Returning true with loading stopped keeps the WebView itself from navigating. The URL is
		// handed only to the browser prompt.
		this.activity.webView.stopLoading();
		return true;
	}
}
