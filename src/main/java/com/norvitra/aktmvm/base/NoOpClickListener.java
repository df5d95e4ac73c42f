/*
 * Click listener that does nothing; the dialog's default OK button uses it, and the surrounding
 * wrapper still dismisses.
 */
package com.norvitra.aktmvm.base;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final AlertDialogBuilder dialog;
    NoOpClickListener(AlertDialogBuilder dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
    }
}
