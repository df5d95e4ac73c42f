/*
 * Dismiss handler shared by every purchase alert.
 */
package com.norvitra.aktmvm.store;

import android.content.DialogInterface;

/**
 * Purchase Alert Clicked OK button Listener
 */

class DialogOkListener implements DialogInterface.OnClickListener {
    // OK button
    private final StoreTopActivity activity;
    DialogOkListener(StoreTopActivity activity) { this.activity = activity; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Pressing OK on any alert type removes the store's transition view.
        activity.removeTransitionView();
    }
}
