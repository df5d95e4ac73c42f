package com.norvitra.aktmvm;

import jp.co.terms.agreement.AgreementPrefs;
import jp.co.melsatia.AcceptListener;

class TermsAcceptCallback implements AcceptListener {
    final TermsAnimationListener owner;

    TermsAcceptCallback(TermsAnimationListener termsanimationlistener) {
        owner = termsanimationlistener;
    }

    @Override
    public void onAccept() {
        // Stores acceptance, which SplashNavigateRunnable later reads through isAgreed.
        AgreementPrefs.setAgreed(owner.owner.activity, true);
    }
}
