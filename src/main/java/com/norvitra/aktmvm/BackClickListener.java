/*
 * Click listener that ends the player activity given at construction by calling its finish,
 * whatever view was clicked.
 */
package com.norvitra.aktmvm;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final MediaExtractorPlayerWithControllerActivity activity;

    BackClickListener(MediaExtractorPlayerWithControllerActivity mediaextractorplayerwithcontrolleractivity) {
        activity = mediaextractorplayerwithcontrolleractivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
