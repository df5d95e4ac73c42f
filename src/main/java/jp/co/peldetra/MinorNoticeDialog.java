package jp.co.peldetra;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import jp.co.melsatia.ChoiceListener;

/**
 * Two-choice notice dialog. The positive and negative buttons map to the choice listener's two
 * callbacks.
 */
public class MinorNoticeDialog extends BaseDialog {
    public ChoiceListener choiceListener;

    /**
     * The listener is stored before buildLayout because the layout is built inside the
     * constructor.
     */
    public MinorNoticeDialog(final Activity activity, final int n, final int[] array, final ChoiceListener choiceListener) {
        super(activity, n, array);
        this.choiceListener = choiceListener;
        this.buildLayout();
    }

    @Override
    protected void bindViews(final View view) {
        super.bindViews(view);
        final View viewById = this.dialog.findViewById(this.idOf("btnPositive"));
        viewById.setBackground(this.positiveBackground);
        viewById.setOnClickListener(new MinorNoticeAcceptClickListener(this));
        // The negative button gets its own background and a decline handler, alongside the
        // positive button.
        final View viewById2 = this.dialog.findViewById(this.idOf("btnNegative"));
        viewById2.setBackground(this.negativeBackground);
        viewById2.setOnClickListener(new MinorNoticeDeclineClickListener(this));
    }

    /**
     * Style 0 and style 1 inflate the two layout variants. The terms button is bound before the
     * view becomes the content.
     */
    public void buildLayout() {
        View view;
        switch (this.style) {
            case 0:
                view = this.activity.getLayoutInflater().inflate(this.layoutOf("dialog_minor_notice"), null);
                break;
            case 1:
                view = this.activity.getLayoutInflater().inflate(this.layoutOf("cdialog_minor_notice"), null);
                break;
            default:
                view = null;
                break;
        }
        ((Button) view.findViewById(this.idOf("btnToTerms"))).setOnClickListener(new MinorNoticeTermsClickListener(this));
        this.setContentView(view);
    }

    @Override
    protected void createDialog(final View view) {
        this.dialog = new RedrawRunnable(this.activity, view, new MinorNoticeResultListener(this));
    }

    protected void confirm() {
        this.choiceListener.onPositive();
    }

    protected void decline() {
        this.choiceListener.onNegative();
    }
}
