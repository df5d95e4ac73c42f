/*
 * Handles a click on any button of a system dialog by moving the activity's task to the background
 * rather than finishing it.
 */
package com.norvitra.aktmvm.base;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    ExitDialogClickListener(BaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        activity.moveTaskToBack(true);
    }

}
