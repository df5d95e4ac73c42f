/*
 * Opens the FAQ page in WebActivity from the success screen, passing the page address as the url
 * extra, as the scan error dialog's FAQ button does.
 */
package com.norvitra.aktmvm.card;

import android.content.Intent;
import android.view.View;

import com.norvitra.aktmvm.base.WebActivity;

class SuccessFaqClickListener implements View.OnClickListener {
    final CardReaderSuccessActivity activity;

    SuccessFaqClickListener(CardReaderSuccessActivity cardReaderSuccessActivity) {
        this.activity = cardReaderSuccessActivity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.activity, WebActivity.class);
        intent.putExtra("url", "http://app.example/webview/faq/#sec05");
        this.activity.openScreen(intent);
    }
}
