/*
 * Shows a terms page in a WebView inside a ChoiceDialog. buildLayout inflates one of two layouts
 * by layoutMode, finds the progress bar and WebView, starts loading termsUrl and attaches a
 * WebViewCallback; createContentView wraps the view with a CloseListener, and buildDialog wires
 * the positive button to a CloseClickListener. acceptWebTerms forwards onContinue to the
 * WebTermsListener when one is set.
 */
package jp.co.peldetra;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import jp.co.melvolio.TermsUtils;
import jp.co.melsatia.WebTermsListener;

public class WebTermsDialog extends BaseDialog {
    public ProgressBar progressBar;
    public String termsUrl;
    public WebTermsListener termsListener;
    public WebView webView;

    public WebTermsDialog(final Activity activity, final WebTermsListener termsListener, final int n, final int[] array, final String termsUrl) {
        super(activity, n, array);
        this.termsListener = termsListener;
        // termsUrl must be assigned before buildLayout runs, because buildLayout loads it into the
        // WebView.
        this.termsUrl = termsUrl;
        this.buildLayout();
    }

    @Override
    protected void buildDialog(final View view) {
        super.buildDialog(view);
        final View viewById = this.dialog.findViewById(this.getIdValue("btnPositive"));
        viewById.setBackground(this.positiveBackground);
        viewById.setOnClickListener(new CloseClickListener(this));
    }

    public void buildLayout() {
        View view;
        switch (this.layoutMode) {
            case 0:
                view = this.activity.getLayoutInflater().inflate(TermsUtils.getResourceId(this.activity.getApplicationContext(), "layout", "dialog_web"), null);
                break;
            case 1:
                view = this.activity.getLayoutInflater().inflate(TermsUtils.getResourceId(this.activity.getApplicationContext(), "layout", "cdialog_web"), null);
                break;
            default:
                view = null;
                break;
        }
        this.progressBar = (ProgressBar) view.findViewById(TermsUtils.getResourceId(this.activity.getApplicationContext(), "id", "progressTermsHTML"));
        (this.webView = (WebView) view.findViewById(TermsUtils.getResourceId(this.activity.getApplicationContext(), "id", "webTermsShow"))).loadUrl(this.termsUrl);
        this.webView.setWebViewClient(new WebViewCallback(this));
        // clearCache(true) drops cached resources including disk files; clearMatches removes any
        // find-in-page highlights.
        this.webView.clearCache(true);
        this.webView.clearMatches();
        this.setupDialog(view);
    }

    @Override
    protected void createContentView(final View view) {
        this.dialog = new ChoiceDialog(this.activity, view, new CloseListener(this));
    }

    protected void acceptWebTerms() {
        // termsListener may be null; in that case continuing is skipped without any callback.
        if (this.termsListener != null) {
            this.termsListener.onContinue();
        }
    }
}
