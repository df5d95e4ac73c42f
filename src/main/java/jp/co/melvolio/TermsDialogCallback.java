/*
 * Handles the BirthdayConfirmDialog outcome: on accept, with the birthday already saved, it runs
 * the minor check; on decline it goes back to showAgeInput.
 */
package jp.co.melvolio;

import android.app.Activity;

import jp.co.melsatia.WebTermsListener;

class TermsDialogCallback implements WebTermsListener {
    private final Activity activity;

    TermsDialogCallback( final Activity activity ) {
        this.activity = activity;
    }
    @Override
    public void onAccepted() {
        TermsManager.startAgeCheck( this.activity );
    }
    @Override
    public void onDeclined() {
        TermsManager.showAgeInput( this.activity );
    }
    @Override
    public void onContinue() {
    }
}
