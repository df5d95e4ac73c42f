/*
 * Opens the scan explanation screen without animation when clicked. keepDatabase is checked first
 * and set before the screen opens, so later clicks do nothing while it stays true.
 */
package com.norvitra.aktmvm.card;

import android.content.Intent;
import android.view.View;

class OpenExplanationClickListener implements View.OnClickListener {
    final CardListTopActivity owner;

    OpenExplanationClickListener(CardListTopActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!owner.keepDatabase) {
            owner.keepDatabase = true;
            Intent intent = new Intent(owner, CardReaderExplanationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            owner.openScreenAnimated(intent, false);
        }
    }
}
