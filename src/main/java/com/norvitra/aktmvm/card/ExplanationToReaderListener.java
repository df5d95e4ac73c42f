/*
 * Moves from the reader explanation screen to CardReaderActivity via openScreen when tapped;
 * setFlags replaces any flags the intent had instead of adding to them.
 */
package com.norvitra.aktmvm.card;

import android.content.Intent;
import android.view.View;

class ExplanationToReaderListener implements View.OnClickListener {
    final CardReaderExplanationActivity activity;

    ExplanationToReaderListener(CardReaderExplanationActivity cardReaderExplanationActivity) {
        this.activity = cardReaderExplanationActivity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.activity, CardReaderActivity.class);
        intent.setFlags(65536);
        this.activity.openScreen(intent);
    }
}
