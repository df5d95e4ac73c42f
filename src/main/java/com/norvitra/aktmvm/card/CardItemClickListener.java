/*
 * Opens the detail screen for one card in the step list: a tap plays a sound effect and launches
 * CardDetailsActivity with the card's card_id taken from its row map.
 */
package com.norvitra.aktmvm.card;

import android.content.Intent;
import android.view.View;

import com.norvitra.aktmvm.SoundManager;

import java.util.HashMap;

class CardItemClickListener implements View.OnClickListener {
    final CardListByStepActivity activity;
    /**
     * Row map for this card; only its card_id entry is read here, cast to String.
     */
    private final HashMap cardData;

    CardItemClickListener(CardListByStepActivity cardListByStepActivity, HashMap hashMap) {
        this.activity = cardListByStepActivity;
        this.cardData = hashMap;
    }

    public void onClick(View view) {
        // cancelled stops repeated taps from opening several detail screens. It is not cleared here.
        if (!this.activity.cancelled) {
            this.activity.cancelled = true;
            SoundManager.getInstance().playSe(0);
            Intent intent = new Intent(this.activity, CardDetailsActivity.class);
            intent.putExtra("card_id", (String) this.cardData.get("card_id"));
            this.activity.openScreenAnimated(intent, false);
        }
    }
}
