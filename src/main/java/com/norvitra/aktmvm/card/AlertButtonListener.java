package com.norvitra.aktmvm.card;

import android.view.View;

/**
 * The OK button of CardListTopActivity's alerts. The dialog closes itself, so this adds only the
 * reaction for the alert type: 0 app too old, 1 database too old, 2 no connection, 3 maintenance.
 */
class AlertButtonListener implements View.OnClickListener {
    final CardListTopActivity activity;
    private final int alertType;

    AlertButtonListener(CardListTopActivity activity, int alertType) {
        this.activity = activity;
        this.alertType = alertType;
    }

    @Override
    public void onClick(View view) {
        // The maintenance alert is posted without a UI refresh, so its OK ends the load; the other
        // alerts come with one.
        if (this.alertType == 3) {
            this.activity.postUiRefresh();
        }
    }
}
