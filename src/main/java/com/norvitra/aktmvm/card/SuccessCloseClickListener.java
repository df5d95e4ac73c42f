package com.norvitra.aktmvm.card;

import android.view.View;

class SuccessCloseClickListener implements View.OnClickListener {
    final CardReaderSuccessActivity activity;

    SuccessCloseClickListener(CardReaderSuccessActivity cardReaderSuccessActivity) {
        this.activity = cardReaderSuccessActivity;
    }

    /**
     * Forwards the close tap to CardReaderSuccessActivity.access$1000.
     */
    public void onClick(View view) {
        CardReaderSuccessActivity.access$1000(this.activity);
    }
}
