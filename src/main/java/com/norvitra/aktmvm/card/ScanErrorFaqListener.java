package com.norvitra.aktmvm.card;

import android.content.Intent;
import android.view.View;

import com.norvitra.aktmvm.base.WebActivity;

class ScanErrorFaqListener implements View.OnClickListener {
    final ScanErrorDialogRunnable dialogRunnable;

    ScanErrorFaqListener(ScanErrorDialogRunnable scanErrorDialogRunnable) {
        this.dialogRunnable = scanErrorDialogRunnable;
    }

    /**
     * Opens the FAQ section in the in-app web view. scanSuspended stays set, so scanning stays
     * paused.
     */
    public void onClick(View view) {
        Intent intent = new Intent(this.dialogRunnable.activity, WebActivity.class);
        intent.putExtra("url", "http://app.example/webview/faq/#sec05");
        this.dialogRunnable.activity.openScreen(intent);
    }
}
