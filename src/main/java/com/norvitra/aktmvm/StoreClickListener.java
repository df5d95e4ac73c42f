/*
 * Click handler that opens StoreTopActivity through the main screen's openScreen, with the
 * no-animation flag so that the screen change shows no transition.
 */
package com.norvitra.aktmvm;

import android.content.Intent;
import android.view.View;

import com.norvitra.aktmvm.store.StoreTopActivity;

class StoreClickListener implements View.OnClickListener {
    final MainActivity activity;

    StoreClickListener(MainActivity parent) {
        activity = parent;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity, StoreTopActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.openScreen(intent);
    }
}
