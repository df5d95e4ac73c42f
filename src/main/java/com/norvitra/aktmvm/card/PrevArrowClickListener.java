package com.norvitra.aktmvm.card;

import android.view.View;

class PrevArrowClickListener implements View.OnClickListener {
    final CardListByStepActivity activity;

    PrevArrowClickListener(CardListByStepActivity cardListByStepActivity) {
        this.activity = cardListByStepActivity;
    }

    /**
     * No busy check here, unlike PrevStepClickListener, so every tap goes through.
     */
    public void onClick(View view) {
        this.activity.onTransitionDone();
    }
}
