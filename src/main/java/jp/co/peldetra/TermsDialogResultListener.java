/*
 * Any ChoiceDialog result code, whatever its value, calls onAccept directly, bypassing
 * acceptTerms, then dismisses the terms dialog.
 */
package jp.co.peldetra;

class TermsDialogResultListener implements DialogButtonListener {
    final TermsDialog owner;

    TermsDialogResultListener(final TermsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(final int n) {
        this.owner.acceptListener.onAccept();
        this.owner.dialog.dismiss();
    }
}
