package com.norvitra.aktmvm.card;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.base.AlertDialogBuilder;

class ScanErrorDialogRunnable implements Runnable {
    final CardReaderActivity activity;

    ScanErrorDialogRunnable(CardReaderActivity cardReaderActivity) {
        this.activity = cardReaderActivity;
    }

    /**
     * Shows the scan error dialog. OK clears scanSuspended so frames are handled again, and FAQ
     * opens help.
     */
    public void run() {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this.activity);
        alertDialogBuilder.setTitle(R.string.verification);
        alertDialogBuilder.setMessage(R.string.scan_error_message);
        alertDialogBuilder.addButton(R.string.ok, 0, new ScanErrorOkListener(this));
        alertDialogBuilder.addButton(R.string.scan_error_faq, 0, new ScanErrorFaqListener(this));
        alertDialogBuilder.show();
    }
}
