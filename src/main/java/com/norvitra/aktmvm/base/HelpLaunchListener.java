/*
 * Click listener that opens the given intent from a help activity without animation and finishes
 * that help activity once the intent is launched.
 */
package com.norvitra.aktmvm.base;

import android.content.Intent;
import android.view.View;

class HelpLaunchListener implements View.OnClickListener {

    final BaseHelpActivity activity;
    private final Intent intent;

    HelpLaunchListener(final BaseHelpActivity activity, final Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onClick(View v) {
        this.activity.openScreenWith(this.intent, -1, true, false);
    }

}
