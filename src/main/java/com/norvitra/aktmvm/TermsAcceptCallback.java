/*
 * Records consent in TosPreferences when the terms check reports acceptance, reaching the activity
 * through TermsAnimationListener and its IdleTask.
 */
package com.norvitra.aktmvm;

import jp.co.melvolio.TosPreferences;
import jp.co.melsatia.AcceptListener;

class TermsAcceptCallback implements AcceptListener {
    final TermsAnimationListener owner;

    TermsAcceptCallback(TermsAnimationListener termsanimationlistener) {
        owner = termsanimationlistener;
    }

    @Override
    public void onAccept() {
        TosPreferences.setConsentFlag(owner.owner.activity, true);
    }
}
