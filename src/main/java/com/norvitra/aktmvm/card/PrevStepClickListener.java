package com.norvitra.aktmvm.card;

import android.view.View;

class PrevStepClickListener implements View.OnClickListener {
    final CardListByStepActivity activity;

    PrevStepClickListener(CardListByStepActivity cardListByStepActivity) {
        this.activity = cardListByStepActivity;
    }

    public void onClick(View view) {
        // pageLocked drops further taps until it is cleared.
        if (!this.activity.pageLocked) {
            this.activity.pageLocked = true;
            this.activity.onTransitionDone();
        }
    }
}
