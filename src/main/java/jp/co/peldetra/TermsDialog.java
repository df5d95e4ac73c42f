/*
 * Builds a launch terms dialog with one accept button. buildLayout loads the terms string,
 * inflates one of two layouts and wires a button that opens the web terms; createContentView wraps
 * the view in a ChoiceDialog; buildDialog wires the positive button so that accepting stores the
 * consent flag before the AcceptListener is called.
 */
package jp.co.peldetra;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import jp.co.melvolio.TermsUtils;
import jp.co.melvolio.TosPreferences;
import jp.co.melsatia.AcceptListener;

public class TermsDialog extends BaseDialog {
    public AcceptListener acceptListener;
    public long launchTime;
    public String termsText;

    public TermsDialog(final Activity activity, final int n, final int[] array, final long launchTime, final AcceptListener acceptListener) {
        super(activity, n, array);
        this.acceptListener = acceptListener;
        this.launchTime = launchTime;
        this.buildLayout();
    }

    @Override
    protected void buildDialog(final View view) {
        super.buildDialog(view);
        // Needs this.dialog from createContentView; only the positive button is wired here, unlike
        // the two-button notice.
        final View viewById = this.dialog.findViewById(this.getIdValue("btnPositive"));
        viewById.setBackground(this.positiveBackground);
        viewById.setOnClickListener(new TermsAcceptClickListener(this));
    }

    public void buildLayout() {
        this.termsText = this.getStringValue("com_nbgi_bngterms_tos");
        View view;
        // style 0 uses the standard layout, style 1 the "c" variant
        switch (this.layoutMode) {
            case 0:
                view = this.activity.getLayoutInflater().inflate(this.getLayoutValue("dialog_launch_terms"), null);
                break;
            case 1:
                view = this.activity.getLayoutInflater().inflate(this.getLayoutValue("cdialog_launch_terms"), null);
                break;
            default:
                view = null;
                break;
        }
        ((Button) view.findViewById(TermsUtils.getResourceId(this.activity.getApplicationContext(), "id", "btnLaunchTerms"))).setOnClickListener(new TermsLaunchClickListener(this));
        this.setupDialog(view);
    }

    @Override
    protected void createContentView(final View view) {
        this.dialog = new ChoiceDialog(this.activity, view, new TermsDialogResultListener(this));
    }

    protected void acceptTerms() {
        // Consent is persisted before the listener fires, so code reacting to onAccept can already
        // read the flag as set.
        TosPreferences.setConsentFlag(this.activity.getApplicationContext(), true);
        this.acceptListener.onAccept();
    }
}
