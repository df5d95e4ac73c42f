/*
 * Click handler that hides the new_bagde view, marks the information as read through the main
 * screen's data loader, and then opens the information page in a WebActivity.
 */
package com.norvitra.aktmvm;

import android.content.Intent;
import android.view.View;

import com.norvitra.aktmvm.base.WebActivity;

class InfoClickListener implements View.OnClickListener {
    final MainActivity activity;

    InfoClickListener(MainActivity parent) {
        activity = parent;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity, WebActivity.class);
        activity.findViewById(R.id.new_bagde).setVisibility(View.GONE);
        activity.dataLoader.markInformationRead();
        intent.putExtra("url", "http://app.example/webview/information/");
        activity.openScreen(intent);
    }
}
