/*
 * Click handler that opens LinkActivity through the main screen's openScreen, with the
 * no-animation flag so that the screen change shows no transition.
 */
package com.norvitra.aktmvm;

import android.content.Intent;
import android.view.View;

import com.norvitra.aktmvm.link.LinkActivity;

class LinkClickListener implements View.OnClickListener {
    final MainActivity activity;

    LinkClickListener(MainActivity parent) {
        activity = parent;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity, LinkActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.openScreen(intent);
    }
}
