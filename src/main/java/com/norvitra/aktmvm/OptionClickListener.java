/*
 * Click handler that opens OptionActivity through the main screen's openScreen, with the
 * no-animation flag so that the screen change shows no transition.
 */
package com.norvitra.aktmvm;

import android.content.Intent;
import android.view.View;

import com.norvitra.aktmvm.option.OptionActivity;

class OptionClickListener implements View.OnClickListener {
    final MainActivity activity;

    OptionClickListener(MainActivity parent) {
        activity = parent;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity, OptionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.openScreen(intent);
    }
}
