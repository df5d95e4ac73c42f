/*
 * Jumps the step list to its last page of 30 cards, flips which arrow is shown, and reloads the
 * list with launchIntent.
 */
package com.norvitra.aktmvm.card;

import android.view.View;
import android.widget.ImageButton;

import com.norvitra.aktmvm.R;

class LastStepClickListener implements View.OnClickListener {
    final CardListByStepActivity activity;

    LastStepClickListener(CardListByStepActivity cardListByStepActivity) {
        this.activity = cardListByStepActivity;
    }

    public void onClick(View view) {
        // Offset of the last page: with 65 cards (64 / 30) * 30 = 60; with 60 cards it is 30.
        this.activity.pageOffset = ((this.activity.totalCount - 1) / 30) * 30;
        ((ImageButton) this.activity.findViewById(R.id.arrow_left)).setVisibility(8);
        ((ImageButton) this.activity.findViewById(R.id.arrow_right)).setVisibility(0);
        this.activity.launchIntent();
    }
}
