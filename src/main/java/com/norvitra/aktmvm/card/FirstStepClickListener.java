/*
 * Jumps the step list to its first page: pageOffset goes to 0, the right arrow is hidden, the left
 * arrow is shown, and launchIntent reloads the list.
 */
package com.norvitra.aktmvm.card;

import android.view.View;
import android.widget.ImageButton;

import com.norvitra.aktmvm.R;

class FirstStepClickListener implements View.OnClickListener {
    final CardListByStepActivity activity;

    FirstStepClickListener(CardListByStepActivity cardListByStepActivity) {
        this.activity = cardListByStepActivity;
    }

    public void onClick(View view) {
        this.activity.pageOffset = 0;
        ((ImageButton) this.activity.findViewById(R.id.arrow_right)).setVisibility(8);
        ((ImageButton) this.activity.findViewById(R.id.arrow_left)).setVisibility(0);
        this.activity.launchIntent();
    }
}
