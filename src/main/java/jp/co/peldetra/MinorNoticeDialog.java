/*
 * Builds a two-button notice dialog that turns positive and negative clicks, and ChoiceDialog
 * results 0 and 1, into ChoiceListener callbacks. buildLayout inflates a layout chosen by
 * layoutMode and wires the terms button; createContentView wraps the view in a ChoiceDialog;
 * buildDialog styles and wires the two buttons.
 */
package jp.co.peldetra;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import jp.co.melsatia.ChoiceListener;

public class MinorNoticeDialog extends BaseDialog {
    /**
     * Read at event time by both button listeners and MinorNoticeResultListener, not captured, so
     * assigning a new value redirects later events.
     */
    public ChoiceListener choiceListener;

    public MinorNoticeDialog(final Activity activity, final int n, final int[] array, final ChoiceListener choiceListener) {
        super(activity, n, array);
        this.choiceListener = choiceListener;
        this.buildLayout();
    }

    @Override
    protected void buildDialog(final View view) {
        super.buildDialog(view);
        // this.dialog must already hold the ChoiceDialog made in createContentView, since the
        // buttons are looked up on it.
        final View viewById = this.dialog.findViewById(this.getIdValue("btnPositive"));
        viewById.setBackground(this.positiveBackground);
        viewById.setOnClickListener(new MinorNoticeAcceptClickListener(this));
        final View viewById2 = this.dialog.findViewById(this.getIdValue("btnNegative"));
        viewById2.setBackground(this.negativeBackground);
        viewById2.setOnClickListener(new MinorNoticeDeclineClickListener(this));
    }

    public void buildLayout() {
        View view;
        // Only modes 0 and 1 select a layout; any other value leaves view null.
        switch (this.layoutMode) {
            case 0:
                view = this.activity.getLayoutInflater().inflate(this.getLayoutValue("dialog_minor_notice"), null);
                break;
            case 1:
                view = this.activity.getLayoutInflater().inflate(this.getLayoutValue("cdialog_minor_notice"), null);
                break;
            default:
                view = null;
                break;
        }
        ((Button) view.findViewById(this.getIdValue("btnToTerms"))).setOnClickListener(new MinorNoticeTermsClickListener(this));
        this.setupDialog(view);
    }

    @Override
    protected void createContentView(final View view) {
        this.dialog = new ChoiceDialog(this.activity, view, new MinorNoticeResultListener(this));
    }

    protected void confirm() {
        this.choiceListener.onPositive();
    }

    protected void decline() {
        this.choiceListener.onNegative();
    }
}
