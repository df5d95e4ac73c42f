/*
 * Opens CardReaderSuccessActivity for a decoded card, copying cardID into key_id and own into
 * key_new as Integer extras.
 */
package com.norvitra.aktmvm.card;

import android.content.Intent;

import java.util.HashMap;

class SuccessNavigateRunnable implements Runnable {
    final CardReaderActivity activity;
    /**
     * Result map; its cardID and own entries are cast to Integer, so a value of any other type
     * throws ClassCastException.
     */
    private final HashMap result;

    SuccessNavigateRunnable(CardReaderActivity cardReaderActivity, HashMap hashMap) {
        this.activity = cardReaderActivity;
        this.result = hashMap;
    }

    /**
     * pendingRestart stops the success screen from opening twice when this is posted more than once.
     */
    public void run() {
        if (!this.activity.pendingRestart) {
            this.activity.pendingRestart = true;
            Intent intent = new Intent(this.activity, CardReaderSuccessActivity.class);
            intent.putExtra("key_id", (Integer) this.result.get("cardID"));
            intent.putExtra("key_new", (Integer) this.result.get("own"));
            this.activity.openScreenAnimated(intent, false);
        }
    }
}
