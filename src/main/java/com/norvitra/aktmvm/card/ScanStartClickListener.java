/*
 * Forwards a tap to startScan on the card reader activity, with no other state change.
 */
package com.norvitra.aktmvm.card;

import android.view.View;

class ScanStartClickListener implements View.OnClickListener {
    final CardReaderActivity activity;

    ScanStartClickListener(CardReaderActivity cardReaderActivity) {
        this.activity = cardReaderActivity;
    }

    public void onClick(View view) {
        this.activity.startScan();
    }
}
