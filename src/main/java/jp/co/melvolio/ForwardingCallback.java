/*
 * Relays both MinorNoticeDialog choices unchanged to TermsManager.confirmListener, which
 * startAgeGate must have set before this runs.
 */
package jp.co.melvolio;

import jp.co.melsatia.ChoiceListener;

class ForwardingCallback implements ChoiceListener {

    ForwardingCallback() {
    }

    @Override
    public void onNegative() {
        TermsManager.confirmListener.onNegative();
    }

    @Override
    public void onPositive() {
        TermsManager.confirmListener.onPositive();
    }
}
