/*
 * Positive-button handler for the minor notice: confirm fires onPositive on its ChoiceListener,
 * then the dialog is dismissed.
 */
package jp.co.peldetra;

import android.view.View;

class MinorNoticeAcceptClickListener implements View.OnClickListener {
    final MinorNoticeDialog owner;

    MinorNoticeAcceptClickListener(final MinorNoticeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        this.owner.confirm();
        this.owner.dialog.dismiss();
    }
}
