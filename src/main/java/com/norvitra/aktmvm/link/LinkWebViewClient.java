/*
 * Reacts to WebView page events for LinkActivity: it toggles the activity's progress overlay and
 * WebView visibility, shows an error dialog on load failure, and asks before leaving for any URL
 * that is not one of the three tab URLs.
 */
package com.norvitra.aktmvm.link;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.base.AlertDialogBuilder;

class LinkWebViewClient extends WebViewClient {
    final LinkActivity activity;

    LinkWebViewClient(final LinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressView.setVisibility(View.INVISIBLE);
        view.setClickable(true);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // After a failure the WebView stays hidden through the next page start, since loadFailed
        // is only cleared below; the start after that shows it again.
        if (!activity.loadFailed) {
            view.setVisibility(View.VISIBLE);
        }

        activity.loadFailed = false;
        activity.progressView.setVisibility(View.VISIBLE);
        // Taps are blocked until onPageFinished makes the view clickable again.
        view.setClickable(false);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        // エラーダイアログ表示
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.no_connexion);
        builder.setPositiveButton(R.string.ok, null);
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        activity.loadFailed = true;
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Comparison is exact string equality, so a URL differing only by a trailing slash or
        // query counts as external.
        if (!url.equals(activity.getResources().getString(activity.tabUrls[0])) &&
                !url.equals(activity.getResources().getString(activity.tabUrls[1])) &&
                !url.equals(activity.getResources().getString(activity.tabUrls[2]))
                ) {

            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            builder.setTitle(R.string.verification).setMessage(R.string.open_browser);
            builder.addButton(R.string.yes, 0, new ExternalLinkClickListener(this, url));
            builder.addButton(R.string.no, 1, null);
            builder.show();

            activity.webView.stopLoading();
            // Returning true keeps the WebView from loading the URL; the Yes button hands it to
            // ExternalLinkClickListener.
            return true;
        }
        return false;
    }


}
