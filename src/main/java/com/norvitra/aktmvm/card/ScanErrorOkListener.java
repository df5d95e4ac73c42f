/*
 * OK button of the scan error dialog built by ScanErrorDialogRunnable; it reaches the reader
 * activity through that runnable's activity field.
 */
package com.norvitra.aktmvm.card;

import android.view.View;

class ScanErrorOkListener implements View.OnClickListener {
    final ScanErrorDialogRunnable dialogRunnable;

    ScanErrorOkListener(ScanErrorDialogRunnable scanErrorDialogRunnable) {
        this.dialogRunnable = scanErrorDialogRunnable;
    }

    /**
     * Clearing scanSuspended lets the preview callback accept frames again.
     */
    public void onClick(View view) {
        this.dialogRunnable.activity.scanSuspended = false;
    }
}
