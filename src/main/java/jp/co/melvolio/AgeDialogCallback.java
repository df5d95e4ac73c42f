/*
 * Answers the MessageDialog that TermsManager.showMessageDialog opens after a failed birthday
 * check: accepting returns to showAgeInput, while decline and continue do nothing.
 */
package jp.co.melvolio;

import android.app.Activity;

import jp.co.melsatia.WebTermsListener;

class AgeDialogCallback implements WebTermsListener {
    private final Activity activity;

    AgeDialogCallback( final Activity activity ) {
        this.activity = activity;
    }
    @Override
    public void onAccepted() {
        TermsManager.showAgeInput( this.activity );
    }
    @Override
    public void onDeclined() {
    }
    @Override
    public void onContinue() {
    }
}
