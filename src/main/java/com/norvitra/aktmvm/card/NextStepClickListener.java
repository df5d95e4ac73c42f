/*
 * Advances the step list through nextPage, guarded by the activity's busy flag, which
 * ResetLockRunnable clears again.
 */
package com.norvitra.aktmvm.card;

import android.view.View;

class NextStepClickListener implements View.OnClickListener {
    final CardListByStepActivity activity;

    NextStepClickListener(CardListByStepActivity cardListByStepActivity) {
        this.activity = cardListByStepActivity;
    }

    public void onClick(View view) {
        // busy drops further taps until it is cleared.
        if (!this.activity.busy) {
            this.activity.busy = true;
            this.activity.nextPage();
        }
    }
}
