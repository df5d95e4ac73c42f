/*
 * Positive-button handler: acceptTerms records consent and notifies the AcceptListener first, then
 * the owning terms dialog is dismissed.
 */
package jp.co.peldetra;

import android.view.View;

class TermsAcceptClickListener implements View.OnClickListener {
    final TermsDialog owner;

    TermsAcceptClickListener(final TermsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        this.owner.acceptTerms();
        this.owner.dialog.dismiss();
    }
}
