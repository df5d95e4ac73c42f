/*
 * Close handler for CardReaderSuccessActivity; it holds only the activity and adds no checks or
 * state of its own.
 */
package com.norvitra.aktmvm.card;

import android.view.View;

class SuccessCloseClickListener implements View.OnClickListener {
    final CardReaderSuccessActivity activity;

    SuccessCloseClickListener(CardReaderSuccessActivity cardReaderSuccessActivity) {
        this.activity = cardReaderSuccessActivity;
    }

    /**
     * Forwards the close tap to CardReaderSuccessActivity.superGoBack.
     */
    public void onClick(View view) {
        this.activity.superGoBack();
    }
}
