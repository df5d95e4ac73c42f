/*
 * Negative-button handler for the minor notice: decline fires onNegative on its ChoiceListener,
 * then the dialog is dismissed.
 */
package jp.co.peldetra;

import android.view.View;

class MinorNoticeDeclineClickListener implements View.OnClickListener {
    final MinorNoticeDialog owner;

    MinorNoticeDeclineClickListener(final MinorNoticeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        this.owner.decline();
        this.owner.dialog.dismiss();
    }
}
