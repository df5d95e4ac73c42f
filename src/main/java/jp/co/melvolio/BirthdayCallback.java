/*
 * Receives the raw year, month and day text from BirthdayEntryDialog and routes it through
 * TermsManager: a valid birthday moves on to the confirmation dialog, anything else shows the
 * message dialog.
 */
package jp.co.melvolio;

import android.app.Activity;

import jp.co.melsatia.ResultListener;

class BirthdayCallback implements ResultListener {

    private final Activity activity;

    BirthdayCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String year, String month, String day) {
        if (TermsManager.isValidBirthday(year, month, day)) {
            TermsManager.showBirthdayConfirm(activity, year, month, day);
        } else {
            TermsManager.showMessageDialog(activity);
        }
    }

    @Override
    public void onCancel() {
        // Cancelling entry reports a negative age-check answer; the null check matters because
        // confirmListener is only set once startAgeGate has run.
        if (TermsManager.confirmListener != null) {
            TermsManager.confirmListener.onNegative();
        }
    }
}
