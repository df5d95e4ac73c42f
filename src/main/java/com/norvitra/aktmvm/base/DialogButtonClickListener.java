/*
 * Wraps a dialog button's listener so every click runs it first, when not null, and then detaches
 * the dialog.
 */
package com.norvitra.aktmvm.base;

import android.view.View;

class DialogButtonClickListener implements View.OnClickListener {
    final AlertDialogBuilder dialog;
    private final View.OnClickListener listener;

    DialogButtonClickListener(AlertDialogBuilder dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
        // Dismissal comes after the listener, so the listener runs while the dialog is still
        // attached.
        dialog.dismiss();
    }
}
