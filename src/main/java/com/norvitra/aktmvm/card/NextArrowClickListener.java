package com.norvitra.aktmvm.card;

import android.view.View;

class NextArrowClickListener implements View.OnClickListener {
    final CardListByStepActivity activity;

    NextArrowClickListener(CardListByStepActivity cardListByStepActivity) {
        this.activity = cardListByStepActivity;
    }

    /**
     * Moves to the next page without taking the busy lock.
     */
    public void onClick(View view) {
        this.activity.nextPage();
    }
}
