/*
 * Confirm action for marking a card as owned, mirroring SwitchToNotOwnConfirmListener with own = 1
 * and card_own true: one tblCard update between open and closeDatabase, then the list entry and
 * its image are refreshed.
 */
package com.norvitra.aktmvm.card;

import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;

class SwitchToOwnConfirmListener implements View.OnClickListener {
    final CardOwnLongClickListener longClickListener;
    private final String cardId;
    private final int position;
    private final ImageView imageView;
    private final HashMap cardData;

    SwitchToOwnConfirmListener(CardOwnLongClickListener cardOwnLongClickListener, String cardId, int position, HashMap hashMap, ImageView imageView) {
        this.longClickListener = cardOwnLongClickListener;
        this.cardId = cardId;
        this.position = position;
        this.cardData = hashMap;
        this.imageView = imageView;
    }

    public void onClick(View view) {
        this.longClickListener.activity.dbHelper.open();
        HashMap hashMap = new HashMap();
        hashMap.put("own", Integer.valueOf(1));
        this.longClickListener.activity.dbHelper.updateRow("tblCard", "cardID", this.cardId, hashMap);
        this.longClickListener.activity.dbHelper.closeDatabase();
        // The same map object goes back at its old index, now with card_own true, so a later long
        // press on this row offers the not-own dialog.
        this.longClickListener.activity.cardItems.remove(this.position);
        this.cardData.put("card_own", Boolean.valueOf(true));
        this.longClickListener.activity.cardItems.add(this.position, this.cardData);
        this.longClickListener.activity.applyCardImage(this.position, this.imageView, true);
    }
}
