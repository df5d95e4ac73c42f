/*
 * Opens the card reader explanation screen from the card details screen through the activity's
 * openScreenAnimated.
 */
package com.norvitra.aktmvm.card;

import android.content.Intent;
import android.view.View;

class CardDetailsExplanationListener implements View.OnClickListener {
    final CardDetailsActivity activity;

    CardDetailsExplanationListener(CardDetailsActivity cardDetailsActivity) {
        this.activity = cardDetailsActivity;
    }

    public void onClick(View view) {
        this.activity.openScreenAnimated(new Intent(this.activity, CardReaderExplanationActivity.class), false);
    }
}
