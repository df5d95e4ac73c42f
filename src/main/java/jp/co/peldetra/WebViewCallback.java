/*
 * WebViewClient for WebTermsDialog: when a page finishes loading it changes the progress bar's
 * visibility, and on a load error it replaces the content with HTML read from a bundled raw
 * resource.
 */
package jp.co.peldetra;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.melvolio.ErrorResource;
import jp.co.melvolio.TermsUtils;

class WebViewCallback extends WebViewClient
{
	WebViewCallback(WebTermsDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		owner.progressBar.setVisibility(4);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		String errorHtml = TermsUtils.readRawResource(owner.activity.getApplicationContext(), ErrorResource.error);
		// Using the raw resource folder as base URL lets relative references in the error HTML
		// resolve to other raw resources; if reading failed, readRawResource's empty string loads
		// as a blank page.
		owner.webView.loadDataWithBaseURL("file:///android_res/raw/", errorHtml, "text/html", "UTF-8", null);
	}

	final WebTermsDialog owner;
}
