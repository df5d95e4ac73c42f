/*
 * Handles acceptance in the terms dialog opened by TermsManager.showTermsAgreement, notifying the
 * caller's consent listener and recording which terms version was accepted.
 */
package jp.co.melvolio;

import android.app.Activity;

import jp.co.melsatia.AcceptListener;

class ConsentCallback implements AcceptListener {

    private final Activity activity;

    ConsentCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccept() {
        TermsManager.consentListener.onAccept();
        // The stored server version becomes the consented version, and the update flag is cleared
        // so isTosUpdated reports false afterwards.
        TosPreferences.setConsentVersion(activity.getApplicationContext(),
                TosPreferences.getServerVersion(activity.getApplicationContext()));
        TosPreferences.setTosUpdateFlag(activity.getApplicationContext(), false);
    }
}
